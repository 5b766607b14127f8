package com.huawei.hms.ads.reward;

/** Stand-in for the HMS ads SDK's listener of a rewarded ad that is shown. */
public interface RewardAdStatusListener {
    void onRewardAdFailedToShow(int errorCode);

    void onRewardAdClosed();

    void onRewardAdOpened();

    void onRewarded(Reward reward);
}
