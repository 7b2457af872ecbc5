// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (com.google.firebase.remoteconfig; not
// served here).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings getConfigSettings();
}
