/*
 * Turns an integer server reply into a SuccessEvent: status 1 with true for any nonzero body, such
 * as 1 or -1, and with false for 0; failures post status 0 with false.
 */
package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.SuccessEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BooleanCallback implements Callback<Integer> {
    final UserSync userSync;

    public BooleanCallback(UserSync userSync) {
        this.userSync = userSync;
    }

    @Override
    public final void onResponse(Call<Integer> call, Response<Integer> response) {
        try {
            // Unboxing a null body throws NullPointerException, which is passed to onFailure so
            // the failure event is posted instead.
            int res = response.body();
            EventBusBridge.post(new SuccessEvent(1, 0 != res));
        } catch (NullPointerException e) {
            onFailure(call, e);
        }
    }

    @Override
    public final void onFailure(Call<Integer> call, Throwable t) {
        if (call.isCanceled()) {
            timber.log.Timber.d("User request cancelled");
        } else {
            timber.log.Timber.e(t.getMessage());
        }
        EventBusBridge.post(new SuccessEvent(0, false));
    }
}
