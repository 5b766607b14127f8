package com.huawei.hms.support.hwid;

import android.app.Activity;

import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Stand-in for the HMS SDK's HUAWEI ID sign-in. It holds the signed-in account, which is none, as
 * on a device where no HUAWEI ID is signed in, until a test sets one.
 */
public class HuaweiIdAuthManager {
    public static AuthHuaweiId signedInAccount;

    /**
     * This stub ignores both arguments, unlike the HMS SDK, which builds the service from them.
     */
    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }
}
