package com.evvofen.trueme;

import com.evvofen.trueme.data.SecurityTokenStore;
import com.facebook.FacebookSdk;
import android.support.v4.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The application of every Robolectric test (robolectric.properties). Robolectric makes a new
 * Application for each test, while the Facebook SDK keeps the first one in a static field once it
 * is initialised, so FacebookSdk.getApplicationContext() would reach the first test's preferences.
 * This points the SDK at the current Application before the app's own set-up runs. The other
 * process-wide statics start afresh too: the default EventBus loses its subscribers, so screens an
 * earlier test left open receive no events, no cached security token, and no FileProvider roots
 * under an earlier test's temporary folders.
 */
public class TestTrueMeApplication extends TrueMeApplication {

    @Override
    public void onCreate() {
        try {
            Field context = FacebookSdk.class.getDeclaredField("applicationContext");
            context.setAccessible(true);
            context.set(null, this);
            for (String name : new String[]{"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
                Field map = EventBus.class.getDeclaredField(name);
                map.setAccessible(true);
                ((java.util.Map<?, ?>) map.get(EventBus.getDefault())).clear();
            }
            Field roots = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's folders
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SecurityTokenStore.setSecurityToken(null);
        super.onCreate();
    }
}
