// Stand-in for Google Mobile Ads' RewardedVideoAd (com.google.android.gms.ads.reward; not served here).
// Get one from MobileAds.getRewardedVideoAdInstance(Context).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    RewardedVideoAdListener getRewardedVideoAdListener();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
