package com.huawei.hms.jos.games.buoy;

import android.util.Log;

/** Stand-in for the HMS SDK's game float window, whose show and hide are only logged. */
public class BuoyClient {
    /**
     * Both methods only log here, unlike the HMS SDK, which shows or hides the floating game
     * window.
     */
    public void showFloatWindow() {
        Log.i("BuoyClient", "showFloatWindow");
    }

    public void hideFloatWindow() {
        Log.i("BuoyClient", "hideFloatWindow");
    }
}
