package com.evvofen.trueme.sync.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.evvofen.trueme.codec.IdMapper;
import com.evvofen.trueme.model.apis.FormAPI;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.ConverterFactoryProvider;

import e.b_2;
import e.d_2;
import e.l;
import e.m;
import f.a.a_2;

import java.util.List;

public final class CommentPermissionSync {

    public FormAPI formApi;
    public Context context;

    public CommentPermissionSync(Context context) {
        this.context = context;
        formApi = new m.a_2()
                .a("https://api.example")
                .a(ConverterFactoryProvider.create())
                .a()
                .a(FormAPI.class);
    }

    /**
     * Reports whether comments are allowed: any non-zero server value counts as true.
     */
    public static final class CommentPermissionCallback implements d_2<Integer> {
        final CommentPermissionSync client;

        public CommentPermissionCallback(CommentPermissionSync client) {
            this.client = client;
        }

        @Override
        public final void a(b_2<Integer> call, l<Integer> response) {
            try {
                Integer i = response.a;
                // Unboxing a null Integer in this comparison throws, which sends a missing value
                // to the failure event instead of posting a null flag.
                Boolean bool = i != 0;
                EventBusBridge.post(new EventBusBridge.BooleanResultEvent(1, bool));
            } catch (NullPointerException e) {
                a(call, e);
            }
        }

        @Override
        public final void a(b_2<Integer> call, Throwable t) {
            a_2.a(t.getMessage());
            EventBusBridge.post(new EventBusBridge.BooleanResultEvent(0, null));
        }
    }

    /**
     * Keeps the name and comment flag sent in the request and writes them onto the returned item,
     * so the posted FormItem carries the request's values for those fields.
     */
    public static final class FormPostCallback implements d_2<FormItem> {
        final CommentPermissionSync client;
        final String formName;
        final Integer commentAllowed;

        public FormPostCallback(CommentPermissionSync client,
                                String formName,
                                Integer commentAllowed) {
            this.client = client;
            this.formName = formName;
            this.commentAllowed = commentAllowed;
        }

        @Override
        public final void a(b_2<FormItem> call, l<FormItem> response) {
            a_2.a("POST Form: ");
            try {
                FormItem formItem = response.a;
                // A null item throws here and takes the failure path, which posts FormEvent(0,
                // null).
                formItem.setFormName(formName);
                formItem.setCommentAllowed(commentAllowed);
                // Map the server id back to a local id before posting, so subscribers receive the
                // local form id.
                formItem.setFormId(IdMapper.IdCodec.fromServer(formItem.getFormId()) );
                EventBusBridge.post(new EventBusBridge.FormEvent(1, formItem));
            } catch (NullPointerException e) {
                a_2.a(e.getMessage());
                a(call, e);
            }
        }


        @Override
        public final void a(b_2<FormItem> call, Throwable t) {
            a_2.a(t.getMessage());
            EventBusBridge.post(new EventBusBridge.FormEvent(0, null));
        }
    }

    public static final class FormsSyncCallback implements d_2<List<FormItem>> {
        final CommentPermissionSync client;

        public FormsSyncCallback(CommentPermissionSync client) {
            this.client = client;
        }

        @Override
        public final void a(b_2<List<FormItem>> call, l<List<FormItem>> response) {
            try {
                final List<FormItem> forms = response.a;
                // Ids for the whole list are converted in doInBackground; onPostExecute posts only
                // after every id is converted, so the list never reaches subscribers still holding
                // server ids.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        for (FormItem formItem : forms) {
                            formItem.setFormId(IdMapper.IdCodec.fromServer(formItem.getFormId()) );
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        EventBusBridge.post(new EventBusBridge.FormListEvent(1, forms));
                    }
                }.execute();

            } catch (NullPointerException e) {
                a(call, e);
            }
        }

        @Override
        public final void a(b_2<List<FormItem>> call, Throwable t) {
            a_2.a(t.getMessage());
            EventBusBridge.post(new EventBusBridge.FormListEvent(0, null));
        }
    }
}
