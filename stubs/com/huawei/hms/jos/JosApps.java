package com.huawei.hms.jos;

import android.app.Activity;

/** Stand-in for the HMS SDK's entry to the app's game-service and update clients. */
public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
