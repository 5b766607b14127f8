/*
 * Gives every action a do-nothing default, so a bridge that does not override one silently ignores
 * that message. SdkFacade.init sets activity before any call arrives.
 */
package com.cynovex.hall.sdk;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

/**
 * The base of the channel bridges. SdkFacade sets the activity and calls these for the game's
 * messages; a channel overrides those it supports.
 */
public class SdkImp {
    /**
     * Null until SdkFacade.init runs.
     */
    protected Activity activity;

    public void init(JsonObject msg) {
    }

    public void postInit(JsonObject msg) {
    }

    public void login(JsonObject msg) {
    }

    public void pay(JsonObject msg) {
    }

    public void share(JsonObject msg) {
    }

    public void invoke(JsonObject msg) {
    }

    public void loadRewardVideo(JsonObject payload) {
    }

    public void showRewardVideo(JsonObject payload) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
