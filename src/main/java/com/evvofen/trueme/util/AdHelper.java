package com.evvofen.trueme.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The app's ads: the banner of each screen, one interstitial per process (ActivityMain creates
 * it) and the rewarded video of the screens that unlock forms and questions with it.
 */
public final class AdHelper {

    private static final String REWARDED_VIDEO_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static InterstitialAd interstitialAd;
    public static RewardedVideoAd rewardedVideoAd;

    private AdHelper() {
    }

    /**
     * The main screen asks for its banner when the fetched config turns ads on, also while its
     * views are not built yet (the intro or the welcome screen is in front): then there is none.
     */
    public static void loadBannerAd(Activity activity, AdView adView) {
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Loads the next interstitial; also run from each interstitial's close callback. */
    public static void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitial(AdListener listener) {
        interstitialAd.setAdListener(listener);
        interstitialAd.show();
    }

    /** Binds the rewarded video to the activity now shown. */
    public static void init(Activity activity) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
    }

    public static void pause(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }
    }

    public static void resume(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    public static void destroy(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
        }
    }

    public static void setRewardedVideoListener(RewardedVideoAdListener listener) {
        rewardedVideoAd.setRewardedVideoAdListener(listener);
    }

    public static void loadRewardedVideo() {
        rewardedVideoAd.loadAd(REWARDED_VIDEO_UNIT_ID, new AdRequest.Builder().build());
    }

    public static void showRewardedVideo() {
        rewardedVideoAd.show();
    }
}
