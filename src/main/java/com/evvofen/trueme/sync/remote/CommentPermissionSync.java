/*
 * Wraps a Retrofit FormAPI proxy and supplies three callbacks that turn form replies into
 * event-bus events: a comment-permission flag, one posted form, and a list of forms. Each callback
 * posts status 1 with its data on success, and status 0 with null from onFailure. onFailure also
 * handles a NullPointerException raised while reading a missing body. Form ids in replies pass
 * through IdMapper.IdCodec.fromServer before posting; for the list this happens on a background
 * AsyncTask.
 */
package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.data.AppPreferences;
import android.os.AsyncTask;

import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.model.apis.FormAPI;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

import java.util.List;
import java.util.Objects;

public final class CommentPermissionSync {

    public FormAPI formApi;
    public Context context;

    public CommentPermissionSync(Context context) {
        this.context = context;
        // The base URL comes from AppPreferences.getServerUrl, and Gson converts replies.
        formApi = new Retrofit.Builder()
                .baseUrl(AppPreferences.getServerUrl(context, "https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FormAPI.class);
    }

    public static final class CommentPermissionCallback implements Callback<Integer> {
        final CommentPermissionSync client;

        public CommentPermissionCallback(CommentPermissionSync client) {
            this.client = client;
        }

        @Override
        public final void onResponse(Call<Integer> call, Response<Integer> response) {
            try {
                Integer commentAllowed = response.body();
                // A null body makes this comparison unbox null and throw. Otherwise any nonzero
                // value means comments are allowed: 0 gives false and 1 gives true.
                Boolean allowed = commentAllowed != 0;
                EventBusBridge.post(new EventBusBridge.BooleanResultEvent(1, allowed));
            } catch (NullPointerException e) {
                onFailure(call, e);
            }
        }

        @Override
        public final void onFailure(Call<Integer> call, Throwable t) {
            Timber.d(t.getMessage());
            // The null flag with status 0 separates a failed request from a real false, which
            // arrives with status 1.
            EventBusBridge.post(new EventBusBridge.BooleanResultEvent(0, null));
        }
    }

    public static final class FormPostCallback implements Callback<FormItem> {
        final CommentPermissionSync client;
        final String formName;
        /**
         * These request-side values are copied onto the item the server returns, replacing
         * whatever the reply held for them.
         */
        final Integer commentAllowed;

        public FormPostCallback(CommentPermissionSync client,
                                String formName,
                                Integer commentAllowed) {
            this.client = client;
            this.formName = formName;
            this.commentAllowed = commentAllowed;
        }

        @Override
        public final void onResponse(Call<FormItem> call, Response<FormItem> response) {
            Timber.d("POST Form: ");
            try {
                FormItem formItem = response.body();
                // A null body throws here, before any event is posted, so subscribers see only the
                // failure event.
                formItem.setFormName(formName);
                formItem.setCommentAllowed(commentAllowed);
                // The server's form id is replaced with its IdCodec.fromServer conversion before
                // the item reaches subscribers.
                formItem.setFormId(IdMapper.IdCodec.fromServer(formItem.getFormId()) );
                EventBusBridge.post(new EventBusBridge.FormEvent(1, formItem));
            } catch (NullPointerException e) {
                Timber.d(e.getMessage());
                onFailure(call, e);
            }
        }


        @Override
        public final void onFailure(Call<FormItem> call, Throwable t) {
            Timber.d(t.getMessage());
            EventBusBridge.post(new EventBusBridge.FormEvent(0, null));
        }
    }

    public static final class FormsSyncCallback implements Callback<List<FormItem>> {
        final CommentPermissionSync client;

        public FormsSyncCallback(CommentPermissionSync client) {
            this.client = client;
        }

        @Override
        public final void onResponse(Call<List<FormItem>> call, Response<List<FormItem>> response) {
            try {
                // requireNonNull makes a missing body throw at once, sending the call to onFailure
                // instead of into the background task.
                final List<FormItem> forms = Objects.requireNonNull(response.body());
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Ids are changed in place on a background thread, and the same list
                        // object is posted afterwards.
                        for (FormItem formItem : forms) {
                            formItem.setFormId(IdMapper.IdCodec.fromServer(formItem.getFormId()) );
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // onPostExecute runs on the main thread only after every id has been
                        // converted, so subscribers never see a partly converted list.
                        EventBusBridge.post(new EventBusBridge.FormListEvent(1, forms));
                    }
                }.execute();

            } catch (NullPointerException e) {
                onFailure(call, e);
            }
        }

        @Override
        public final void onFailure(Call<List<FormItem>> call, Throwable t) {
            Timber.d(t.getMessage());
            EventBusBridge.post(new EventBusBridge.FormListEvent(0, null));
        }
    }
}
