package com.huawei.hms.jos.games.player;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/** Stand-in for the HMS SDK's players client: the current player is the signed-in account's. */
public class PlayersClientImpl {
    /**
     * The task is already complete here, unlike the HMS SDK, which completes it later from the
     * game service.
     */
    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId account = HuaweiIdAuthManager.signedInAccount;
        if (account == null) {
            return Task.failed(new ApiException(new Status(HuaweiIdAuthService.SIGN_IN_REQUIRED)));
        }
        return Task.succeeded(new Player(account));
    }
}
