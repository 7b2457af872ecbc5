// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads; not served here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    /** The stand-in's only answer to a load: AdRequest.ERROR_CODE_NO_FILL. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
