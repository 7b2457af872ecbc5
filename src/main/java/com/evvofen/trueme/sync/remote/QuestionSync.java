/*
 * Exchanges question sets with the server through a Retrofit QuestionAPI proxy.
 * QuestionsGetCallback relays a fetched question list as a QuestionsUpdatedEvent. syncQuestions
 * uploads a form's questions and relays the server's reply as a QuestionListEvent. Both post
 * status 1 with the list on success, and status 0 with null on failure. onFailure is also reached
 * from a NullPointerException in onResponse. Only the form id goes through IdMapper here, on
 * upload; returned question items are posted unconverted.
 */
package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.model.apis.QuestionAPI;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.ui.helpers.GsonConverterFactory;
import com.evvofen.trueme.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QuestionSync {

    public QuestionAPI questionApi;
    private Context context;

    public QuestionSync(Context context) {
        this.context = context;
        // The base URL comes from AppPreferences.getServerUrl, and Gson converts replies.
        questionApi = new Retrofit.Builder().baseUrl(AppPreferences.getServerUrl(context, "https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(QuestionAPI.class);
    }

    public static final class QuestionsGetCallback implements Callback<List<QuestionItem>> {
        final QuestionSync sync;

        public QuestionsGetCallback(QuestionSync sync) {
            this.sync = sync;
        }

        @Override
        public void onResponse(Call<List<QuestionItem>> call, Response<List<QuestionItem>> response) {
            Timber.d("GET Question: ");
            try {
                List<QuestionItem> list = response.body();
                // Status 1 with the fetched list tells subscribers the question set was refreshed.
                EventBusBridge.post(new EventBusBridge.QuestionsUpdatedEvent(1, list));
            } catch (NullPointerException e) {
                onFailure(call, e);
            }
        }

        @Override
        public void onFailure(Call<List<QuestionItem>> call, Throwable t) {
            // Nothing is logged here; the status 0 event with a null list is the only trace of the
            // failure.
            EventBusBridge.post(new EventBusBridge.QuestionsUpdatedEvent(0, null));
        }
    }

    /**
     * Uploads a question set for one form. Each item's negative and positive texts are merged by
     * AppUtils.formatQuestion into one value; an empty list still sends the request with an empty map.
     */
    public final void syncQuestions(Long formId, ArrayList<QuestionItem> list) {
        // Only the form id is converted for the request; the question texts go out as produced by
        // AppUtils.formatQuestion.
        Long formIdAtServer = IdMapper.IdCodec.toServer(formId);
        Map<String, String> maps = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            QuestionItem item = list.get(i);
            // The position is in the key because a HashMap keeps no order: three questions give
            // questions_strings[0], questions_strings[1] and questions_strings[2].
            String key = "questions_strings[" + i + "]";
            String value = AppUtils.formatQuestion(item.getQuestionNeg(), item.getQuestionPos());
            maps.put(key, value);
        }

        // The security token from SecurityTokenStore goes with the upload.
        questionApi.postQuestions("question", formIdAtServer, maps, SecurityTokenStore.getSecurityToken(context))
                .enqueue(new Callback<List<QuestionItem>>() {

                    @Override
                    public void onResponse(Call<List<QuestionItem>> call, Response<List<QuestionItem>> response) {
                        Timber.d("POST Questions: ");
                        try {
                            List<QuestionItem> list = response.body();
                            // This list shadows the parameter, so the event carries the server's
                            // returned questions, not the uploaded ones.
                            EventBusBridge.post(new EventBusBridge.QuestionListEvent(1, list));
                        } catch (NullPointerException e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<QuestionItem>> call, Throwable t) {
                        Timber.d(t.getMessage());
                        // A failed upload posts status 0 with a null list, and nothing is retried.
                        EventBusBridge.post(new EventBusBridge.QuestionListEvent(0, null));
                    }
                });
    }
}
