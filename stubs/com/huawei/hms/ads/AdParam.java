package com.huawei.hms.ads;

/** Stand-in for the HMS ads SDK's ad request parameters: none are set. */
public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
