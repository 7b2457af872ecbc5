/*
 * Fetches either the questions or the question summaries of one form, and posts each result on the
 * event bus tagged with the form id the caller passed. Both methods convert formId with
 * IdMapper.IdCodec.toServer for the request and post the reply items without conversion. The two
 * requests share one FormQuestionsSummaryAPI proxy built in the constructor. Success posts status
 * 1 with the list. onFailure, also reached from a NullPointerException in onResponse, posts status
 * 0 with a null list.
 */
package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.model.apis.FormQuestionsSummaryAPI;
import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

import java.util.List;

/**
 * 1. Get All Questions For One Form
 * 2. Get All Questions Summary For One Form
 */
public final class FormSync {

    private Context context;
    private FormQuestionsSummaryAPI api;

    public FormSync(Context context) {
        this.context = context;
        // The base URL comes from AppPreferences.getServerUrl, and Gson converts replies.
        api = new Retrofit.Builder().baseUrl(AppPreferences.getServerUrl(context, "https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(FormQuestionsSummaryAPI.class);
    }

    public final void syncFormQuestionSummaries(Long formId) {
        // The converted id is unboxed into a primitive long here, while syncFormQuestions keeps it
        // as a Long.
        long formIdAtServer = IdMapper.IdCodec.toServer(formId);
        // This request sends the security token from SecurityTokenStore along with a fixed
        // argument of 1.
        api.getAllData("form_questions_summary", formIdAtServer, 1, SecurityTokenStore.getSecurityToken(context))
                .enqueue(new Callback<List<FormQuestionSummaryItem>>() {
                    @Override
                    public final void onResponse(Call<List<FormQuestionSummaryItem>> call, Response<List<FormQuestionSummaryItem>> response) {
                        Timber.d("GET All Form Question Summary Data: ");
                        try {
                            List<FormQuestionSummaryItem> list = response.body();
                            // The event is tagged with the caller's formId rather than
                            // formIdAtServer, so subscribers can match it to their own form.
                            EventBusBridge.post(new EventBusBridge.FormQuestionSummaryEvent(1, formId, list));
                        } catch (NullPointerException e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public final void onFailure(Call<List<FormQuestionSummaryItem>> call, Throwable t) {
                        Timber.d(t.getMessage());
                        // As in syncFormQuestions, the failure event keeps formId.
                        EventBusBridge.post(new EventBusBridge.FormQuestionSummaryEvent(0, formId, null));
                    }
                });
    }

    public final void syncFormQuestions(Long formId) {
        Long formIdAtServer = IdMapper.IdCodec.toServer(formId);
        // This request passes only the endpoint name and the converted form id, with no security
        // token.
        api.getQuestionsOnly("form_questions_summary", formIdAtServer)
                .enqueue(new Callback<List<QuestionItem>>() {
                    @Override
                    public final void onResponse(Call<List<QuestionItem>> call, Response<List<QuestionItem>> response) {
                        Timber.d("GET Form Questions: ");
                        try {
                            List<QuestionItem> list = response.body();
                            // Status 1 with the caller's formId; the question items are posted
                            // exactly as the server returned them.
                            EventBusBridge.post(new EventBusBridge.QuestionListByIdEvent(1, formId, list));
                        } catch (NullPointerException e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public final void onFailure(Call<List<QuestionItem>> call, Throwable t) {
                        Timber.d(t.getMessage());
                        // Status 0 with the caller's formId and a null list, so subscribers know
                        // which form's questions failed to load.
                        EventBusBridge.post(new EventBusBridge.QuestionListByIdEvent(0, formId, null));
                    }
                });
    }

}
