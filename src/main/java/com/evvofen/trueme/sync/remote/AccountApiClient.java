package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.model.apis.GeneralAPI;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.ConverterFactoryProvider;

import e.b_2;
import e.d_2;
import e.l;
import e.m;
import f.a.a_2;

public final class AccountApiClient {

    public GeneralAPI generalApi;
    private Context context;

    public AccountApiClient(Context context) {
        this.context = context;
        generalApi = new m.a_2()
                .a("https://api.example")
                .a(ConverterFactoryProvider.create())
                .a()
                .a(GeneralAPI.class);
    }

    /**
     * Posts a BooleanHolder with no status code, so a failed request and a server result of 0 both
     * arrive as false.
     */
    public final static class LogTimeCallback implements d_2<Integer> {
        final AccountApiClient client;

        public LogTimeCallback(AccountApiClient client) {
            this.client = client;
        }

        @Override
        public final void a(b_2<Integer> call, l<Integer> response) {
            a_2.a("Post log time: ");
            try {
                // Unboxing into int throws on a null value, which sends it down the failure path.
                int resultCode = response.a;
                boolean res = resultCode!=0;
                EventBusBridge.post(new EventBusBridge.BooleanHolder(res));
            } catch (NullPointerException e) {
                a(call, e);
            }
        }

        @Override
        public final void a(b_2<Integer> call, Throwable t) {
            a_2.a(t.getMessage());
            EventBusBridge.post(new EventBusBridge.BooleanHolder(false));
        }
    }
}
