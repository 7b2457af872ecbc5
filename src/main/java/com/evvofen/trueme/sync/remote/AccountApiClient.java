/*
 * Sends a password-reset request for an email address and reports the outcome on the event bus.
 * The constructor builds a Retrofit GeneralAPI proxy once. postResetPassword enqueues the call
 * with LogTimeCallback, which turns the server's integer reply into a BooleanHolder event.
 */
package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.apis.GeneralAPI;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

public final class AccountApiClient {

    public GeneralAPI generalApi;
    private Context context;

    public AccountApiClient(Context context) {
        this.context = context;
        // The base URL comes from AppPreferences.getServerUrl, given the context and a fixed URL
        // string, and Gson converts the JSON replies.
        generalApi = new Retrofit.Builder()
                .baseUrl(AppPreferences.getServerUrl(context, "https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GeneralAPI.class);
    }

    public final void postResetPassword(String email) {
        generalApi.postResetPassword("reset_password", email).enqueue(new LogTimeCallback(this));
    }

    public final static class LogTimeCallback implements Callback<Integer> {
        final AccountApiClient client;

        public LogTimeCallback(AccountApiClient client) {
            this.client = client;
        }

        @Override
        public final void onResponse(Call<Integer> call, Response<Integer> response) {
            Timber.d("Post log time: ");
            try {
                // Retrofit gives a null body for error responses, and unboxing it here throws a
                // NullPointerException that the catch sends to onFailure.
                int resultCode = response.body();
                // Any nonzero code counts as success: 1 gives true and 0 gives false.
                boolean res = resultCode!=0;
                EventBusBridge.post(new EventBusBridge.BooleanHolder(res));
            } catch (NullPointerException e) {
                onFailure(call, e);
            }
        }

        @Override
        public final void onFailure(Call<Integer> call, Throwable t) {
            Timber.d(t.getMessage());
            // A failure posts false, the same value a server reply of 0 produces.
            EventBusBridge.post(new EventBusBridge.BooleanHolder(false));
        }
    }
}
