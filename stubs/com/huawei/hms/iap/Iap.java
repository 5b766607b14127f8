package com.huawei.hms.iap;

import android.app.Activity;

/** Stand-in for the HMS SDK's entry to the in-app purchase client. */
public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
