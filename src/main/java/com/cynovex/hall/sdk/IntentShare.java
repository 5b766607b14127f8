/*
 * Builds an ACTION_SEND intent from a JSON payload and opens it through the system chooser, titled
 * with the payload's title or with none.
 */
package com.cynovex.hall.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

/**
 * Shares through Android's chooser: type is the MIME type of what is shared, and the payload gives
 * the text, and may give a title and a content uri.
 */
public class IntentShare {
    public static void share(Activity activity, String type, JsonObject payload) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type);
        // The payload must have text: Gson's get gives null for a missing key, and getAsString on
        // it then throws.
        send.putExtra(Intent.EXTRA_TEXT, payload.get("text").getAsString());
        String title = payload.has("title") ? payload.get("title").getAsString() : null;
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (payload.has("uri")) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(payload.get("uri").getAsString()));
            // Lets the app picked in the chooser read the content uri passed in EXTRA_STREAM.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
