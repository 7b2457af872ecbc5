// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.reward; not served here). The
// stand-in never rewards, so it never makes one.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
