package com.huawei.hms.support.hwid.result;

/** Stand-in for the HMS SDK's signed-in HUAWEI ID account. */
public class AuthHuaweiId {
    private final String openId;
    private final String displayName;
    private final String accessToken;

    /**
     * Only three fields; the SDK's class also has getUnionId.
     */
    public AuthHuaweiId(String openId, String displayName, String accessToken) {
        this.openId = openId;
        this.displayName = displayName;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
