/*
 * When the messaging token is refreshed, reads the new token and the stored owner, and schedules a
 * token job only when that owner exists with a non-null user id and the new token differs from the
 * one saved in preferences.
 */
package com.evvofen.trueme.sync.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.jobs.JobTokenService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public final void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        timber.log.Timber.d("Refreshed token: ");

        final UserOwnerItem user = AppPreferences.getUserOwner(this);
        boolean shouldSendToken = false;
        // Stays 0 unless a user id is found, and is passed on only when shouldSendToken is true.
        Long userId = 0L;
        if (null != user) {
            userId = user.getUserId();
            if (null != userId) {
                shouldSendToken = true;
            }
        }
        if (shouldSendToken) {
            if (!token.equals(AppPreferences.getToken(this))) {
                JobTokenService.scheduleTokenJob(this, userId, token);
            }
        }
    }
}
