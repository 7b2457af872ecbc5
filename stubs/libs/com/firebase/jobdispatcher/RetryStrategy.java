// Stand-in for Firebase JobDispatcher's RetryStrategy (com.firebase.jobdispatcher; the library is not
// served here). A job that finishes asking to be rescheduled runs again after the backoff, which doubles
// each time up to the maximum.
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    /** 30 s, doubling up to an hour. */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30, 3600);

    private final int mInitialBackoff;
    private final int mMaximumBackoff;

    private RetryStrategy(int initialBackoff, int maximumBackoff) {
        mInitialBackoff = initialBackoff;
        mMaximumBackoff = maximumBackoff;
    }

    public int getInitialBackoff() {
        return mInitialBackoff;
    }

    public int getMaximumBackoff() {
        return mMaximumBackoff;
    }
}
