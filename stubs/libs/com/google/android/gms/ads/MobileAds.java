// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads; not served here). Initialising
// does nothing; the rewarded video ad it hands out never holds a video and never rewards.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing, unlike the library, which starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener mListener;

            @Override public void loadAd(String adUnitId, AdRequest adRequest) {
                AdRequest.answerNoFill(() -> {
                    if (mListener != null) {
                        mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                });
            }

            @Override public boolean isLoaded() {
                return false;
            }

            @Override public void show() {
            }

            @Override public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                mListener = listener;
            }

            @Override public RewardedVideoAdListener getRewardedVideoAdListener() {
                return mListener;
            }

            @Override public void pause(Context context) {
            }

            @Override public void resume(Context context) {
            }

            @Override public void destroy(Context context) {
            }
        };
    }
}
