// Stand-in for Firebase Instance ID's FirebaseInstanceIdService (com.google.firebase.iid; not served
// here). Whatever starts the service (as the push service does when it issues a new token) has
// onTokenRefresh called, on the main thread; then the service stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when FirebaseInstanceId.getInstance().getToken() may have a new token. */
    public void onTokenRefresh() {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
