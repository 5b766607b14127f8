package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the HMS ads SDK's entry, whose init is only logged. */
public class HwAds {
    public static void init(Context context) {
        Log.i("HwAds", "init");
    }
}
