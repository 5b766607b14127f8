package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Stand-in for the HMS SDK's app update client. The upgrade on offer is none, as for an app that
 * is up to date, until a test sets one.
 */
public class AppUpdateClient {
    public static ApkUpgradeInfo upgrade;

    /** Status codes put in the update check's intent. */
    public static final int NO_UPGRADE = 0;
    public static final int UPGRADE_FOUND = 1;

    /**
     * Answers at once from the static field in this stub, unlike the HMS SDK, which asks the app
     * store over the network.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        intent.putExtra("status", upgrade == null ? NO_UPGRADE : UPGRADE_FOUND);
        if (upgrade != null) {
            intent.putExtra("updatesdk_update_info", upgrade);
        }
        callBack.onUpdateInfo(intent);
    }

    /**
     * This stub only logs, unlike the HMS SDK, which shows the update dialog.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustUpdate) {
        Log.i("AppUpdateClient", "showUpdateDialog");
    }
}
