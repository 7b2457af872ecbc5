// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads; not served here). No request
// leaves the device.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /** How long the stand-in takes to answer a load, as a round trip would (keeps retry-on-failure loops slow). */
    static final long ANSWER_DELAY_MS = 1000L;

    private AdRequest() {
    }

    /** Answers a load, later on the main thread, the only way the stand-in can: no ad was filled. */
    static void answerNoFill(Runnable failure) {
        new Handler(Looper.getMainLooper()).postDelayed(failure, ANSWER_DELAY_MS);
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
