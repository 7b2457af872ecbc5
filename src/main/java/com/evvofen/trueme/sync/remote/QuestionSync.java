package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.model.apis.QuestionAPI;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.codec.IdMapper;
import com.evvofen.trueme.ui.helpers.ConverterFactoryProvider;
import com.evvofen.trueme.util.AppUtils;

import e.b_2;
import e.d_2;
import e.l;
import e.m;
import f.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QuestionSync {

    public QuestionAPI questionApi;
    private Context context;

    public QuestionSync(Context context) {
        this.context = context;
        questionApi = new m.a_2().a("https://api.example")
                .a(ConverterFactoryProvider.create())
                .a()
                .a(QuestionAPI.class);
    }

    public static final class QuestionsGetCallback implements d_2<List<QuestionItem>> {
        final QuestionSync sync;

        public QuestionsGetCallback(QuestionSync sync) {
            this.sync = sync;
        }

        @Override
        public void a(b_2<List<QuestionItem>> call, l<List<QuestionItem>> response) {
            a_2.a("GET Question: ");
            try {
                List<QuestionItem> list = response.a;
                EventBusBridge.post(new EventBusBridge.QuestionsUpdatedEvent(1, list));
            } catch (NullPointerException e) {
                a(call, e);
            }
        }

        @Override
        public void a(b_2<List<QuestionItem>> call, Throwable t) {
            // Failure posts status 0 with no list and logs nothing.
            EventBusBridge.post(new EventBusBridge.QuestionsUpdatedEvent(0, null));
        }
    }

    /**
     * Uploads a question set for one form. Each item's negative and positive texts are merged by
     * AppUtils.combine into one value; an empty list still sends the request with an empty map.
     */
    public final void syncQuestions(Long formId, ArrayList<QuestionItem> list) {
        Long formIdAtServer = IdMapper.IdCodec.toServer(formId);
        Map<String, String> maps = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            QuestionItem item = list.get(i);
            // Keys follow list order: two items give questions_strings[0] and
            // questions_strings[1].
            String key = "questions_strings[" + i + "]";
            String value = AppUtils.combine(item.getQuestionNeg(), item.getQuestionPos());
            maps.put(key, value);
        }

        questionApi.postQuestions("question", formIdAtServer, maps, SecurityTokenStore.getSecurityToken(context))
                .a(new d_2<List<QuestionItem>>() {

                    @Override
                    public void a(b_2<List<QuestionItem>> call, l<List<QuestionItem>> response) {
                        a_2.a("POST Questions: ");
                        try {
                            List<QuestionItem> list = response.a;
                            // Posts QuestionListEvent rather than the QuestionsUpdatedEvent used
                            // by QuestionsGetCallback, so subscribers can tell an upload reply
                            // from a fetch.
                            EventBusBridge.post(new EventBusBridge.QuestionListEvent(1, list));
                        } catch (NullPointerException e) {
                            a(call, e);
                        }
                    }

                    @Override
                    public void a(b_2<List<QuestionItem>> call, Throwable t) {
                        a_2.a(t.getMessage());
                        EventBusBridge.post(new EventBusBridge.QuestionListEvent(0, null));
                    }
                });
    }
}
