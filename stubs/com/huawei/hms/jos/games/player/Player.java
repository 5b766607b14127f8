package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Stand-in for the HMS SDK's game player, made from the signed-in account at level 1 and signed
 * at the time it is made. The sign is a local hash, not a signature that a server could check.
 */
public class Player {
    private final AuthHuaweiId account;
    private final String signTs = String.valueOf(System.currentTimeMillis());

    Player(AuthHuaweiId account) {
        this.account = account;
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getPlayerId() {
        return account.getOpenId();
    }

    /**
     * This is always 1 in this stub, unlike the HMS SDK, which gives the player's level.
     */
    public int getLevel() {
        return 1;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getPlayerSign() {
        return Integer.toHexString((getPlayerId() + signTs + getAccessToken()).hashCode());
    }

    public String getAccessToken() {
        return account.getAccessToken();
    }
}
