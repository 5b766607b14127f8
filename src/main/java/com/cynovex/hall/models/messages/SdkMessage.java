/*
 * Gson serialises this in SdkFacade.sendToGame, so the field names are the game's JSON keys; code
 * stays 0, success, unless set, and a null raw is left out.
 */
package com.cynovex.hall.models.messages;

import com.google.gson.JsonObject;

/**
 * A message from the SDK side to the game: which provider and event it is, code 0 for success,
 * and the event's data in raw.
 */
public class SdkMessage {
    public String provider;
    public String event;
    public int code;
    public JsonObject raw;

    public SdkMessage(String provider, String event) {
        this.provider = provider;
        this.event = event;
    }
}
