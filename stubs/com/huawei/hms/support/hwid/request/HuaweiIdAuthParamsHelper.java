package com.huawei.hms.support.hwid.request;

/** Stand-in for the HMS SDK's builder of sign-in parameters: it sets nothing beyond its base. */
public class HuaweiIdAuthParamsHelper {
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        this.params = params;
    }

    public HuaweiIdAuthParams createParams() {
        return params;
    }
}
