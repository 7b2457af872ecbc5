// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase.remoteconfig; not
// served here). There is no config server: the config is held in system properties named
// "remoteconfig.<key>" (e.g. -Dremoteconfig.ads_visibility=true). A fetch takes them up at once and
// activateFetched makes them the values read; a key that is not set reads as the library's default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static final String PREFIX = "remoteconfig.";

    private static FirebaseRemoteConfig sInstance;

    private final FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings(false);
    private Map<String, String> mFetched;
    private Map<String, String> mActive = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return () -> mSettings;
    }

    /** Reads the config; a completed task, whose success listeners run on the main thread. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Map<String, String> fetched = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                fetched.put(name.substring(PREFIX.length()), System.getProperty(name));
            }
        }
        mFetched = fetched;
        return Tasks.forResult(null);
    }

    /** Makes the last fetched config the active one; false when nothing was fetched since. */
    public boolean activateFetched() {
        if (mFetched == null) {
            return false;
        }
        mActive = mFetched;
        mFetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        String value = mActive.get(key);
        return value == null ? DEFAULT_VALUE_FOR_BOOLEAN : Boolean.parseBoolean(value.trim());
    }

    public long getLong(String key) {
        String value = mActive.get(key);
        try {
            return value == null ? DEFAULT_VALUE_FOR_LONG : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }
}
