package com.evvofen.trueme;

import com.evvofen.trueme.branch.BranchLinkService;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.facebook.FacebookSdk;
import io.branch.referral.Branch;
import android.support.v4.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The application of every Robolectric test (robolectric.properties). Robolectric makes a new
 * Application for each test, while the Facebook SDK keeps the first one in a static field once it
 * is initialised, so FacebookSdk.getApplicationContext() would reach the first test's preferences.
 * This points the SDK at the current Application before the app's own set-up runs. The other
 * process-wide statics start afresh too: the default EventBus loses its subscribers, so screens an
 * earlier test left open receive no events, no cached security token, no FileProvider roots
 * under an earlier test's temporary folders, and Branch no request queue of an earlier test.
 * Branch talks to the stand-in of its link service (stubs/branch), in the tests and the start command.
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
            // Branch: a new instance, request queue and settings, with its callbacks on this Application
            reset(Branch.class, "branchReferral_", null);
            reset(Branch.class, "isActivityLifeCycleCallbackRegistered_", false);
            reset(Class.forName("io.branch.referral.ServerRequestQueue"), "SharedInstance", null);
            reset(Class.forName("io.branch.referral.PrefHelper"), "prefHelper_", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SecurityTokenStore.setSecurityToken(null);
        super.onCreate();
        // Branch's link service is out of reach here: its stand-in answers before any activity starts
        Branch.getInstance().setBranchRemoteInterface(new BranchLinkService());
    }

    private static void reset(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
