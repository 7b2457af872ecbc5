// Stand-in for Firebase Messaging's FirebaseMessagingService (com.google.firebase.messaging; not served
// here). Nothing pushes to this device: a message arrives only when something starts the service with an
// Intent whose extras are the message data (as the push service would); onMessageReceived then gets it,
// on the main thread, and the service stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
