package com.evvofen.trueme;

import com.facebook.FacebookSdk;

import java.lang.reflect.Field;

/**
 * The application of every Robolectric test (robolectric.properties). Robolectric makes a new
 * Application for each test, while the Facebook SDK keeps the first one in a static field once it
 * is initialised, so FacebookSdk.getApplicationContext() would reach the first test's preferences.
 * This points the SDK at the current Application before the app's own set-up runs.
 */
public class TestTrueMeApplication extends TrueMeApplication {

    @Override
    public void onCreate() {
        try {
            Field context = FacebookSdk.class.getDeclaredField("applicationContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
