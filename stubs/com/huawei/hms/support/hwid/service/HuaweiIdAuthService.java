package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Stand-in for the HMS SDK's sign-in service: silent sign-in succeeds only with a signed-in
 * account, and the sign-in intent opens the sign-in screen.
 */
public class HuaweiIdAuthService {
    /** The status code of a silent sign-in with no account signed in. */
    public static final int SIGN_IN_REQUIRED = 1;
    public static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.SIGN_IN";

    /**
     * This stub completes the task at once from the static account, unlike the HMS SDK, which
     * completes it later through HMS Core.
     */
    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = HuaweiIdAuthManager.signedInAccount;
        if (account == null) {
            return Task.failed(new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return Task.succeeded(account);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
