/*
 * Base for Robolectric sync tests against a local BackendServer. Before each test it starts the
 * server with port 0, writes its URL to the "SERVER URL" preference and registers a Recorder on
 * EventBusBridge. After each test it unregisters the recorder and stops the server. A test
 * enqueues asynchronous work and then calls await, which idles the main looper and polls the
 * recorded events until one of the wanted type arrives. signedUpOwner follows exactly this path to
 * sign up and store the resulting owner.
 */
package com.evvofen.trueme.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evvofen.trueme.StartedServices;
import com.evvofen.trueme.backend.BackendServer;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.remote.SignUpCallback;
import com.evvofen.trueme.sync.remote.UserSync;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The backend stand-in, an event recorder and the system's part: running the services the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class SyncTestBase {

    public static final class Recorder {
        /**
         * Copy-on-write, so await can iterate and remove while the bus adds events, possibly from
         * another thread, without a ConcurrentModificationException.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) {
            events.add(event);
        }
    }

    protected final Recorder recorder = new Recorder();
    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        // The URL is written before the recorder is registered and before any test code runs, so
        // requests the app builds during the test go to this server.
        useServer(server.url());
        EventBusBridge.register(recorder);
    }

    @After
    public void stopServer() {
        EventBusBridge.unregister(recorder);
        server.stop();
    }

    protected void useServer(String url) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SERVER URL", url).commit();
    }

    /** An address where nothing answers. */
    protected static String deadServer() {
        BackendServer dead = BackendServer.start(0);
        dead.stop();
        return dead.url();
    }

    /** Idles the main looper (Retrofit and AsyncTask deliver there) until an event of the type was posted. */
    protected <T> T await(Class<T> type) throws InterruptedException {
        // At most 1000 rounds of idling plus a 10 ms sleep, roughly ten seconds, before the
        // AssertionError.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object e : recorder.events) {
                if (type.isInstance(e)) {
                    // Only the first match is taken and removed, so a second await for the same
                    // type needs a newly posted event.
                    recorder.events.remove(e);
                    return type.cast(e);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the services the app started, as the system would. */
    protected void runStartedServices() throws ClassNotFoundException {
        StartedServices.run(app);
    }

    /** Signs up as the sign-up screen does and stores the account. */
    protected UserOwnerItem signedUpOwner(String access, String password) throws InterruptedException {
        UserSync userSync = new UserSync(app);
        UserOwnerItem item = new UserOwnerItem(null, access, password, "Ann", null, null, null);
        userSync.userApi.postWithSignUp("user", access, password, "Ann", null).enqueue(new SignUpCallback(userSync, item));
        UserOwnerItem owner = await(EventBusBridge.OwnerDeleteEvent.class).owner;
        AppPreferences.PreferenceStore.putObject(app, "USER DATA", owner);
        return owner;
    }
}
