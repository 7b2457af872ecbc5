/*
 * Passes a reviewed user's details on as a ReviewedUserEvent: status 1 with the reply body, or
 * status 0 with null on transport failure.
 */
package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.model.objects.UserReviewedItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.ReviewedUserEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UserInfoCallback implements Callback<UserReviewedItem> {
    final UserSync userSync;

    public UserInfoCallback(UserSync userSync) {
        this.userSync = userSync;
    }

    @Override
    public final void onResponse(Call<UserReviewedItem> call, Response<UserReviewedItem> response) {
        timber.log.Timber.d("User Info: ");
        try {
            // Retrofit gives a null body for error replies and nothing here dereferences it, so
            // subscribers can receive status 1 with a null user; the catch handles a
            // NullPointerException thrown while posting.
            UserReviewedItem userRes = response.body();
            EventBusBridge.post(new ReviewedUserEvent(1, userRes));
        } catch (NullPointerException e) {
            onFailure(call, e);
        }
    }

    @Override
    public final void onFailure(Call<UserReviewedItem> call, Throwable t) {
        if (call.isCanceled()) {
            timber.log.Timber.d("User request cancelled");
        } else {
            timber.log.Timber.e(t.getMessage());
        }
        EventBusBridge.post(new ReviewedUserEvent(0, null));
    }
}
