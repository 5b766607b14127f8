package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;

/**
 * Stand-in for the HMS ads SDK's rewarded ad. A load fills with a blank ad, and a show opens it,
 * rewards and closes it, after which it is no longer loaded; each fails with the error code that
 * a test sets for it instead.
 */
public class RewardAd {
    private static Integer loadErrorCode;
    private static Integer showErrorCode;

    private boolean loaded;

    public RewardAd(Context context, String adId) {
    }

    /** Sets the error codes that loads and shows fail with; null lets them succeed. */
    public static void setErrorCodes(Integer loadError, Integer showError) {
        loadErrorCode = loadError;
        showErrorCode = showError;
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        loaded = loadErrorCode == null;
        if (loaded) {
            listener.onRewardedLoaded();
        } else {
            listener.onRewardAdFailedToLoad(loadErrorCode);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Callbacks fire at once in a fixed order here; the HMS SDK fires them as the user watches and
     * closes the ad.
     */
    public void show(Activity activity, RewardAdStatusListener listener) {
        if (showErrorCode != null) {
            listener.onRewardAdFailedToShow(showErrorCode);
            return;
        }
        listener.onRewardAdOpened();
        listener.onRewarded(new Reward());
        loaded = false;
        listener.onRewardAdClosed();
    }
}
