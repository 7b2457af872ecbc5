// Stand-in for Firebase JobDispatcher's Job and Job.Builder (com.firebase.jobdispatcher; the library is
// not served here). Only Trigger.NOW exists here and a job runs once: lifetime, recurring, constraints
// and replace-current are accepted and not kept.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {

    private final String mService;
    private final String mTag;
    private final Bundle mExtras;
    private final RetryStrategy mRetryStrategy;

    private Job(Builder builder) {
        mService = builder.mService;
        mTag = builder.mTag;
        mExtras = builder.mExtras;
        mRetryStrategy = builder.mRetryStrategy;
    }

    @Override
    public String getService() {
        return mService;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    public RetryStrategy getRetryStrategy() {
        return mRetryStrategy;
    }

    public static final class Builder {

        private String mService;
        private String mTag;
        private Bundle mExtras;
        private RetryStrategy mRetryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            mService = serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mExtras = extras;
            return this;
        }

        /**
         * This and the next four setters drop their argument, unlike the library, which keeps each
         * value on the job.
         */
        public Builder setTrigger(JobTrigger trigger) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            mRetryStrategy = retryStrategy;
            return this;
        }

        /**
         * Builds with no checks, unlike the library, whose build throws on an invalid job, such as
         * one without a tag.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
