package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.model.apis.AnswerAPI;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.ConverterFactoryProvider;

import e.b_2;
import e.d_2;
import e.l;
import e.m;
import f.a.a_2;

import java.util.List;

/**
 * Fetches answer lists and reports every outcome through EventBusBridge, never by return value.
 */
public final class AnswerApiClient {

    public AnswerAPI answerApi;
    public Context context;

    public AnswerApiClient(Context context) {
        this.context = context;
        answerApi = new m.a_2()
                .a("https://api.example")
                .a(ConverterFactoryProvider.create())
                .a()
                .a(AnswerAPI.class);
    }

    public static final class AnswerCallback implements d_2<List<AnswerItem>> {
        final AnswerApiClient client;

        public AnswerCallback(AnswerApiClient client) {
            this.client = client;
        }


        @Override
        public final void a(b_2<List<AnswerItem>> call, l<List<AnswerItem>> response) {
            a_2.a("GET Answer");
            try {
                // A null list is posted as is; the catch only fires when response itself is null,
                // and then routes to the failure overload so the caller still gets an event.
                List<AnswerItem> list = response.a;
                EventBusBridge.post(new EventBusBridge.AnswerListEvent(1, list));
            } catch (NullPointerException e) {
                a(call, e);
            }
        }

        @Override
        public final void a(b_2<List<AnswerItem>> call, Throwable t) {
            // Failure path posts status 0 with no list; status 1 marks the success path in all
            // these classes.
            a_2.a(t.getMessage());
            EventBusBridge.post(new EventBusBridge.AnswerListEvent(0, null));
        }
    }
}
