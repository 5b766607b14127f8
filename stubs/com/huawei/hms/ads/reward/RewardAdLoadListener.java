package com.huawei.hms.ads.reward;

/** Stand-in for the HMS ads SDK's listener of a rewarded ad's load. */
public interface RewardAdLoadListener {
    void onRewardedLoaded();

    void onRewardAdFailedToLoad(int errorCode);
}
