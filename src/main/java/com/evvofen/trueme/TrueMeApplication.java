package com.evvofen.trueme;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.jakewharton.processphoenix.ProcessPhoenix;

import io.branch.referral.Branch;

/**
 * Sets up the libraries the screens call before any activity starts: Branch (ActivityMain's link
 * handling, ViewUtils.shareForm) and the Facebook SDK, whose getApplicationContext() the screens
 * use. Its application id comes from the manifest's placeholder meta-data. The short-lived
 * ProcessPhoenix process that restarts the app sets up nothing.
 */
public class TrueMeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }
        Branch.getAutoInstance(this);
        FacebookSdk.sdkInitialize(this);
    }
}
