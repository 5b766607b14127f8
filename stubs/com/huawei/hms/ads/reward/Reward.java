package com.huawei.hms.ads.reward;

/** Stand-in for the HMS ads SDK's reward given for a watched ad. */
public class Reward {
}
