/*
 * Holds a Retrofit AnswerAPI proxy and a callback that relays a fetched answer list to the event
 * bus. AnswerCallback posts an AnswerListEvent with status 1 and the list on success, or status 0
 * and a null list from onFailure.
 */
package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.apis.AnswerAPI;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

import java.util.List;

public final class AnswerApiClient {

    public AnswerAPI answerApi;
    public Context context;

    public AnswerApiClient(Context context) {
        this.context = context;
        // Same Retrofit setup as the other sync clients here: base URL from
        // AppPreferences.getServerUrl and Gson conversion.
        answerApi = new Retrofit.Builder()
                .baseUrl(AppPreferences.getServerUrl(context, "https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AnswerAPI.class);
    }

    public static final class AnswerCallback implements Callback<List<AnswerItem>> {
        final AnswerApiClient client;

        public AnswerCallback(AnswerApiClient client) {
            this.client = client;
        }


        @Override
        public final void onResponse(Call<List<AnswerItem>> call, Response<List<AnswerItem>> response) {
            Timber.d("GET Answer");
            try {
                List<AnswerItem> list = response.body();
                // Status 1 marks the success path, and subscribers read the list from the same
                // event.
                EventBusBridge.post(new EventBusBridge.AnswerListEvent(1, list));
            } catch (NullPointerException e) {
                // A NullPointerException raised while handling the reply takes the failure route,
                // so subscribers get the status 0 event instead.
                onFailure(call, e);
            }
        }

        @Override
        public final void onFailure(Call<List<AnswerItem>> call, Throwable t) {
            Timber.d(t.getMessage());
            // The null list with status 0 tells subscribers that no answers came back.
            EventBusBridge.post(new EventBusBridge.AnswerListEvent(0, null));
        }
    }
}
