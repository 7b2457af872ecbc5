/*
 * Reports the result of a token post as an EmptyEvent: status 1 for any HTTP reply, since Retrofit
 * calls onResponse for error codes too, and status 0 for a transport failure.
 */
package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.EmptyEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TokenCallback implements Callback<Void> {
    final UserSync userSync;

    public TokenCallback(UserSync userSync) {
        this.userSync = userSync;
    }

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        timber.log.Timber.d("Post token: ");
        try {
            EventBusBridge.post(new EmptyEvent(1));
        } catch (NullPointerException e) {
            onFailure(call, e);
        }
    }

    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        // Cancelled calls are not told apart here; every failure is logged at debug level.
        timber.log.Timber.d(t.getMessage());
        EventBusBridge.post(new EmptyEvent(0));
    }
}
