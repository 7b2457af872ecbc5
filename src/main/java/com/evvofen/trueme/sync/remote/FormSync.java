package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.codec.IdMapper;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.model.apis.FormQuestionsSummaryAPI;
import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.ConverterFactoryProvider;

import e.b_2;
import e.d_2;
import e.l;
import e.m;
import f.a.a_2;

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
        api = new m.a_2().a("https://api.example")
                .a(ConverterFactoryProvider.create())
                .a().a(FormQuestionsSummaryAPI.class);
    }

    /**
     * Requests with the server form id but posts under the caller's local formId, so subscribers
     * match events by local id.
     */
    public final void syncFormQuestionSummaries(Long formId) {
        long formIdAtServer = IdMapper.IdCodec.toServer(formId);
        api.getAllData("form_questions_summary", formIdAtServer, 1, SecurityTokenStore.getSecurityToken(context))
                .a(new d_2<List<FormQuestionSummaryItem>>() {
                    @Override
                    public final void a(b_2<List<FormQuestionSummaryItem>> call, l<List<FormQuestionSummaryItem>> response) {
                        a_2.a("GET All Form Question Summary Data: ");
                        try {
                            List<FormQuestionSummaryItem> list = response.a;
                            EventBusBridge.post(new EventBusBridge.FormQuestionSummaryEvent(1, formId, list));
                        } catch (NullPointerException e) {
                            // A NullPointerException in the success path is routed to the failure
                            // overload, so the caller still receives an event.
                            a(call, e);
                        }
                    }

                    @Override
                    public final void a(b_2<List<FormQuestionSummaryItem>> call, Throwable t) {
                        a_2.a(t.getMessage());
                        // Unlike syncFormQuestions, this failure event carries no form id, so a
                        // subscriber cannot tell which form's summary failed.
                        EventBusBridge.post(new EventBusBridge.FormQuestionSummaryEvent(0, null, null));
                    }
                });
    }

    /**
     * Fetches the questions of one form; unlike the summary request, no security token is passed.
     */
    public final void syncFormQuestions(Long formId) {
        Long questionSetKey = IdMapper.IdCodec.toServer(formId);
        api.getQuestionsOnly("form_questions_summary", questionSetKey)
                .a(new d_2<List<QuestionItem>>() {
                    @Override
                    public final void a(b_2<List<QuestionItem>> call, l<List<QuestionItem>> response) {
                        a_2.a("GET Form Questions: ");
                        try {
                            List<QuestionItem> list = response.a;
                            EventBusBridge.post(new EventBusBridge.QuestionListByIdEvent(1, formId, list));
                        } catch (NullPointerException e) {
                            a(call, e);
                        }
                    }

                    @Override
                    public final void a(b_2<List<QuestionItem>> call, Throwable t) {
                        a_2.a(t.getMessage());
                        // The failure event keeps formId, so subscribers can still match it to the
                        // form they asked for.
                        EventBusBridge.post(new EventBusBridge.QuestionListByIdEvent(0, formId, null));
                    }
                });
    }

}
