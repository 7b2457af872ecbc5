package com.evvofen.trueme.sync.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.sync.jobs.JobNewDataService;
import com.evvofen.trueme.helpers.IdMapper.IdCodec;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void a(com.google.firebase.messaging.a_2 remoteMessage) {
        // Messages without data entries are ignored.
        if (remoteMessage.a().size() > 0) {
            try {
                f.a.a_2.a("Message data payload: " + remoteMessage.a());
                // A missing or non-numeric form_id throws here; the catch logs it, and nothing is
                // scheduled or flagged.
                final Long fakeFormId = Long.valueOf(remoteMessage.a().get("form_id"));
                if (null != fakeFormId) {
                    final Long formId = IdCodec.decode(fakeFormId);
                    JobNewDataService.scheduleNewDataJob(getApplicationContext(), formId);
                    // Set only after a job was scheduled for the decoded id.
                    AppPreferences.PreferenceStore.putBoolean(
                            getApplicationContext(),
                            "SP RECEIVED ONE REVIEW AT LEAST",
                            true
                    );
                }
            } catch (Exception e) {
                f.a.a_2.b(e.getMessage());
            }
        }
    }
}
