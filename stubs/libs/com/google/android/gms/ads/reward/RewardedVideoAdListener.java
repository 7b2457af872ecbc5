// Stand-in for Google Mobile Ads' RewardedVideoAdListener (com.google.android.gms.ads.reward; not served
// here). The stand-in only ever calls onRewardedVideoAdFailedToLoad.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
