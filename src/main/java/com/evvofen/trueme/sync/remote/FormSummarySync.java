/*
 * Talks to the participant endpoints: fetching a form's participants, posting a review with
 * answers, and callbacks for state updates, history and a reviewed-before check. Ids go out
 * through IdMapper.IdCodec.toServer and come back through fromServer before a success event is
 * posted. List replies are converted on an AsyncTask and posted from onPostExecute, while single
 * replies are converted inline. Each path except the state callback ends in one event-bus post:
 * status 1 with data, or status 0 with null or false.
 */
package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.data.AppPreferences;
import android.os.AsyncTask;

import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.model.apis.ParticipantAPI;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.ParticipantHistoryItem;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class FormSummarySync {

    public Context context;
    public ParticipantAPI participantApi;

    public FormSummarySync(Context context) {
        this.context = context;
        // The base URL comes from AppPreferences.getServerUrl, and Gson converts replies.
        participantApi = new Retrofit.Builder().baseUrl(AppPreferences.getServerUrl(context, "https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ParticipantAPI.class);
    }

    /**
     * Requests one form's participants relative to lastId, sending the security token from
     * SecurityTokenStore, and posts them as a ParticipantListEvent tagged with the caller's
     * formId.
     */
    public final void syncNewParticipants(final Long formId, Long lastId) {
        Long formIdAtServer = IdMapper.IdCodec.toServer(formId);
        // Only values above -1 are converted. For example, lastId 5 goes out as toServer(5), while
        // -1 is sent unchanged.
        if(lastId> -1L){
            lastId = IdMapper.IdCodec.toServer(lastId);
        }
        participantApi.getNewParticipants("participant", formIdAtServer, lastId, SecurityTokenStore.getSecurityToken(context))
                .enqueue(new Callback<List<ParticipantItem>>() {
                    @Override
                    public final void onResponse(Call<List<ParticipantItem>> call, Response<List<ParticipantItem>> response) {
                        Timber.d("GET New Participants");
                        try {
                            // A null body throws here and goes to onFailure without starting the
                            // background task.
                            final List<ParticipantItem> newList = Objects.requireNonNull(response.body());
                            new AsyncTask() {

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    // Participant ids are converted in place off the main thread.
                                    // The event is posted only after this loop finishes.
                                    for (ParticipantItem item : newList) {
                                        item.setParticipantId(IdMapper.IdCodec.fromServer(item.getParticipantId()));
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    // The event carries the caller's formId, not formIdAtServer,
                                    // so subscribers match it against their own ids.
                                    EventBusBridge.post(new EventBusBridge.ParticipantListEvent(1, formId, newList));
                                }
                            }.execute();
                        } catch (NullPointerException e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public final void onFailure(Call<List<ParticipantItem>> call, Throwable t) {
                        Timber.d(t.getMessage());
                        // The failure event keeps formId, so subscribers can tell which form's
                        // request failed.
                        EventBusBridge.post(new EventBusBridge.ParticipantListEvent(0, formId, null));
                    }
                });
    }

    /**
     * Sends a review of one participant: the converted user and form ids, a comment, and the
     * answers as two indexed maps. The reply is posted as a ParticipantEvent.
     */
    public final void reviewParticipant(final Long userId,
                                        final Long formId,
                                        final String comment,
                                        List<AnswerItem> answerItemList) {

        Long userIdAtServer = IdMapper.IdCodec.toServer(userId);
        Long formIdAtServer = IdMapper.IdCodec.toServer(formId);

        Map<String, Long> questionIds = new HashMap<>();
        Map<String, Integer> answers = new HashMap<>();

        // The same index keys both maps, so question_ids[i] pairs with answers[i]. Two items give
        // the keys question_ids[0], question_ids[1], answers[0] and answers[1]. An empty list
        // sends two empty maps.
        for (int i = 0; i < answerItemList.size(); i++) {
            AnswerItem answerItem = answerItemList.get(i);
            String key = "question_ids[" + i + "]";
            Long value = answerItem.getQuestion().getQuestionId();
            questionIds.put(key, value);

            key = "answers[" + i + "]";
            Integer answer = answerItem.getAnswer();
            answers.put(key, answer);
        }

        participantApi.postParticipantWithAnswers("participant", userIdAtServer, formIdAtServer, comment, questionIds, answers)
                .enqueue(new Callback<ParticipantItem>() {
                    @Override
                    public final void onResponse(Call<ParticipantItem> call, Response<ParticipantItem> response) {
                        Timber.d("POST participant review");
                        try {
                            // A null body makes the next line throw, which routes to onFailure
                            // without a success event.
                            ParticipantItem participant = response.body();
                            // The returned participant's id is converted with fromServer before
                            // posting, as in the list fetch.
                            participant.setParticipantId(IdMapper.IdCodec.fromServer(participant.getParticipantId()));
                            EventBusBridge.post(new EventBusBridge.ParticipantEvent(1, participant));
                        } catch (NullPointerException e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public final void onFailure(Call<ParticipantItem> call, Throwable t) {
                        Timber.d(t.getMessage());
                        EventBusBridge.post(new EventBusBridge.ParticipantEvent(0, null));
                    }
                });
    }

    /**
     * Only logs the outcome and posts no event, so subscribers get no result from a state update.
     */
    public static final class ParticipantStateCallback implements Callback<Void> {

        final FormSummarySync client;

        public ParticipantStateCallback(FormSummarySync client) {
            this.client = client;
        }

        @Override
        public final void onResponse(Call<Void> call, Response<Void> response) {
            Timber.d("POST participant update new state");
        }

        @Override
        public final void onFailure(Call<Void> call, Throwable t) {
            Timber.d(t.getMessage());
        }
    }

    /**
     * Converts each history item's participant id and photo id back from the server form and
     * re-encodes the name, then posts the list as a ParticipantHistoryEvent.
     */
    public static final class ParticipantHistoryCallback implements Callback<List<ParticipantHistoryItem>> {
        final FormSummarySync client;

        public ParticipantHistoryCallback(FormSummarySync client) {
            this.client = client;
        }

        @Override
        public final void onResponse(Call<List<ParticipantHistoryItem>> call, Response<List<ParticipantHistoryItem>> response) {
            Timber.d("GET History Participants");
            try {
                final List<ParticipantHistoryItem> list = Objects.requireNonNull(response.body());
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Participant id, name and photo id are all converted before posting; the
                        // name goes through IdCodec.encodeText, the two ids through fromServer.
                        for (ParticipantHistoryItem item : list) {
                            item.setParticipantId(IdMapper.IdCodec.fromServer(item.getParticipantId()));
                            item.setName(IdMapper.IdCodec.encodeText(item.getName()));
                            item.setPhoto_id(IdMapper.IdCodec.fromServer(item.getPhoto_id()));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        EventBusBridge.post(new EventBusBridge.ParticipantHistoryEvent(1, list));
                    }
                }.execute();
            } catch (NullPointerException e) {
                onFailure(call, e);
            }
        }

        @Override
        public final void onFailure(Call<List<ParticipantHistoryItem>> call, Throwable t) {
            // Nothing is logged on this path; only the status 0 event is posted.
            EventBusBridge.post(new EventBusBridge.ParticipantHistoryEvent(0, null));
        }
    }

    public static final class ParticipantReviewedCallback implements Callback<Integer> {
        final FormSummarySync client;

        public ParticipantReviewedCallback(FormSummarySync client) {
            this.client = client;
        }

        @Override
        public final void onResponse(Call<Integer> call, Response<Integer> response) {
            Timber.d("GET Participant reviewed before");
            try {
                // Unboxing a null body throws a NullPointerException, which the catch sends to
                // onFailure.
                int resultCode = response.body();
                // Any nonzero reply means the participant was reviewed before: 0 gives false and 2
                // gives true.
                boolean res = resultCode != 0;
                EventBusBridge.post(new EventBusBridge.BooleanFlagEvent(1, res));
            } catch (NullPointerException e) {
                onFailure(call, e);
            }
        }

        @Override
        public final void onFailure(Call<Integer> call, Throwable t) {
            Timber.d(t.getMessage());
            // A failure posts false with status 0, so subscribers must read the status to tell it
            // from a real false, which comes with status 1.
            EventBusBridge.post(new EventBusBridge.BooleanFlagEvent(0, false));
        }
    }
}
