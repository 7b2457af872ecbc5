package com.evvofen.trueme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * The system's part that Robolectric leaves out: it only records the services the app starts. This
 * runs each of the app's own, an IntentService's work and a JobService's start command, on the
 * calling (main) thread. The tests and the start command (sim) share it.
 */
public final class StartedServices {
    private StartedServices() {}

    public static void run(Application app) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue; // the SDKs' own
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
    }
}
