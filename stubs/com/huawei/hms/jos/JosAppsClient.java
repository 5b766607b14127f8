package com.huawei.hms.jos;

import android.util.Log;

/** Stand-in for the HMS SDK's app client, whose init is only logged. */
public class JosAppsClient {
    /**
     * This stub only logs, unlike the HMS SDK, which sets up the game service.
     */
    public void init() {
        Log.i("JosAppsClient", "init");
    }
}
