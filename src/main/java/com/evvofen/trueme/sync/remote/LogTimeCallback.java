/*
 * Handles the reply to a log-time post by only writing debug logs; neither success nor failure
 * posts an event, and the reply body is not read.
 */
package com.evvofen.trueme.sync.remote;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LogTimeCallback implements Callback<Void> {
    final UserSync userSync;

    public LogTimeCallback(UserSync userSync) {
        this.userSync = userSync;
    }

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        timber.log.Timber.d("Post log time: ");
    }

    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        timber.log.Timber.d(t.getMessage());
    }
}
