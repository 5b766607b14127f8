/*
 * Routes JSON between the game and one registered channel bridge. init puts the activity into the
 * bridge and keeps the bridge in a static field. sendToSdk parses each message and calls the
 * bridge method its action names. sendToGame serialises a result and hands it to the game
 * listener. All state is static and shared by every caller, so init must run before the first
 * sendToSdk.
 */
package com.cynovex.hall.sdk;

import android.app.Activity;
import android.util.Log;

import com.cynovex.hall.models.messages.SdkMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The one door between the game and the channel bridge: sendToSdk takes the game's messages, and
 * sendToGame hands the bridge's results to the game's listener as JSON.
 */
public class SdkFacade {
    /** The game's side, which gets each message as one JSON string. */
    public interface GameListener {
        void onMessage(String json);
    }

    private static final String TAG = "SdkFacade";
    private static final Gson GSON = new Gson();
    private static SdkImp sdk;
    private static GameListener listener;

    public static void init(Activity activity, SdkImp imp) {
        imp.activity = activity;
        sdk = imp;
    }

    public static void setGameListener(GameListener gameListener) {
        listener = gameListener;
    }

    public static void sendToSdk(String json) {
        // The message must be a JSON object with a string action, or parsing and the lookup below
        // throw.
        JsonObject msg = JsonParser.parseString(json).getAsJsonObject();
        String action = msg.get("action").getAsString();
        switch (action) {
            case "init":
                sdk.init(msg);
                break;
            case "post_init":
                sdk.postInit(msg);
                break;
            case "login":
                sdk.login(msg);
                break;
            case "pay":
                sdk.pay(msg);
                break;
            case "share":
                sdk.share(msg);
                break;
            case "invoke":
                sdk.invoke(msg);
                break;
            case "load_reward_video":
                // The ad actions pass only the nested payload object, while every other action
                // passes the whole message.
                sdk.loadRewardVideo(msg.getAsJsonObject("payload"));
                break;
            case "show_reward_video":
                sdk.showRewardVideo(msg.getAsJsonObject("payload"));
                break;
            default:
                // An unknown action is only logged, and the game gets no reply.
                Log.e(TAG, "unknown action: " + action);
                break;
        }
    }

    public static void sendToGame(SdkMessage msg) {
        String json = GSON.toJson(msg);
        // With no listener set, the message is logged and dropped, not queued for later.
        if (listener == null) {
            Log.i(TAG, "no game listener: " + json);
        } else {
            listener.onMessage(json);
        }
    }
}
