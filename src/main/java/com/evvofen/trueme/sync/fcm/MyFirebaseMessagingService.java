/*
 * Handles incoming data messages: reads the "form_id" entry, converts it with IdCodec.fromServer,
 * schedules a new-data job for the converted id and sets a stored flag marking that at least one
 * review has arrived. Messages with an empty data map are ignored.
 */
package com.evvofen.trueme.sync.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.sync.jobs.JobNewDataService;
import com.evvofen.trueme.helpers.IdMapper.IdCodec;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                timber.log.Timber.d("Message data payload: " + remoteMessage.getData());
                // A missing or non-numeric form_id makes Long.valueOf throw NumberFormatException,
                // which is caught below and only logged, so no job is scheduled and the flag is
                // not set.
                final Long serverFormId = Long.valueOf(remoteMessage.getData().get("form_id"));
                if (null != serverFormId) {
                    final Long formId = IdCodec.fromServer(serverFormId);
                    JobNewDataService.scheduleNewDataJob(getApplicationContext(), formId);
                    AppPreferences.PreferenceStore.putBoolean(
                            getApplicationContext(),
                            "SP RECEIVED ONE REVIEW AT LEAST",
                            true
                    );
                }
            } catch (Exception e) {
                timber.log.Timber.e(e.getMessage());
            }
        }
    }
}
