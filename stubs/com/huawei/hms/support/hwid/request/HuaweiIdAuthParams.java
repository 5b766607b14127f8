package com.huawei.hms.support.hwid.request;

/** Stand-in for the HMS SDK's sign-in parameters, of which the game's default is the one used. */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams();
}
