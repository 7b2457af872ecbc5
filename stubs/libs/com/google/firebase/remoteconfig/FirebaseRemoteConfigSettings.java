// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (com.google.firebase.remoteconfig;
// not served here).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final boolean mDeveloperModeEnabled;

    FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        mDeveloperModeEnabled = developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return mDeveloperModeEnabled;
    }
}
