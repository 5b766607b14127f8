package com.huawei.hms.support.hwid.request;

/** Stand-in for the HMS SDK's sign-in parameters: the scopes that are asked for. */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME =
            new HuaweiIdAuthParams("game");

    final String scope;

    HuaweiIdAuthParams(String scope) {
        this.scope = scope;
    }
}
