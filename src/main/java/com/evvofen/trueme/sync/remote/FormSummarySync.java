package com.evvofen.trueme.sync.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.evvofen.trueme.codec.IdMapper;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.model.apis.ParticipantAPI;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.ParticipantHistoryItem;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.helpers.ConverterFactoryProvider;

import e.b_2;
import e.d_2;
import e.l;
import e.m;
import f.a.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FormSummarySync {

    public Context context;
    public ParticipantAPI participantApi;

    public FormSummarySync(Context context) {
        this.context = context;
        participantApi = new m.a_2().a("https://api.example")
                .a(ConverterFactoryProvider.create())
                .a()
                .a(ParticipantAPI.class);
    }

    /**
     * Fetches participants newer than lastId for one form. lastId must be non-null, since it is
     * unboxed in the comparison below.
     */
    public final void syncNewParticipants(final Long formId, Long lastId) {
        Long formIdAtServer = IdMapper.IdCodec.toServer(formId);
        // Values below 0 are sent unchanged; only values of 0 and above go through toServer. For
        // example, lastId -1 is sent as -1.
        if(lastId> -1L){
            lastId = IdMapper.IdCodec.toServer(lastId);
        }
        participantApi.getNewParticipants("participant", formIdAtServer, lastId, SecurityTokenStore.getSecurityToken(context))
                .a(new d_2<List<ParticipantItem>>() {
                    @Override
                    public final void a(b_2<List<ParticipantItem>> call, l<List<ParticipantItem>> response) {
                        a_2.a("GET New Participants");
                        try {
                            final List<ParticipantItem> newList = response.a;
                            // Participant ids are converted off the main thread, and the list is
                            // posted only once all of them are local ids.
                            new AsyncTask() {

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    for (ParticipantItem item : newList) {
                                        item.setParticipantId(IdMapper.IdCodec.fromServer(item.getParticipantId()));
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    EventBusBridge.post(new EventBusBridge.ParticipantListWithIdEvent(1, formId, newList));
                                }
                            }.execute();
                        } catch (NullPointerException e) {
                            a(call, e);
                        }
                    }

                    @Override
                    public final void a(b_2<List<ParticipantItem>> call, Throwable t) {
                        a_2.a(t.getMessage());
                        // The failure event carries no form id, so subscribers cannot tell which
                        // form's request failed.
                        EventBusBridge.post(new EventBusBridge.ParticipantListWithIdEvent(0, null, null));
                    }
                });
    }

    /**
     * Posts one review with one answer per question. answerItemList must be non-null; an empty
     * list sends both maps empty.
     */
    public final void reviewParticipant(final Long formId,
                                        final Long participantId,
                                        final String comment,
                                        List<AnswerItem> answerItemList) {

        Long formIdAtServer = IdMapper.IdCodec.toServer(formId);
        Long participantIdAtServer = IdMapper.IdCodec.toServer(participantId);

        Map<String, Long> questionIds = new HashMap<>();
        Map<String, Integer> answerIds = new HashMap<>();

        // Both keys share index i, pairing each question id with its answer: two items give
        // question_ids[0], question_ids[1] and answers[0], answers[1]. The maps are hash maps, so
        // only the index in the key, not iteration order, ties the entries together.
        for (int i = 0; i < answerItemList.size(); i++) {
            AnswerItem answerItem = answerItemList.get(i);
            String key = "question_ids[" + i + "]";
            Long value = answerItem.getQuestion().getQuestionId();
            questionIds.put(key, value);

            key = "answers[" + i + "]";
            Integer answer = answerItem.getAnswer();
            answerIds.put(key, answer);
        }

        participantApi.postParticipantWithAnswers("participant", formIdAtServer, participantIdAtServer, comment, questionIds, answerIds)
                .a(new d_2<ParticipantItem>() {
                    @Override
                    public final void a(b_2<ParticipantItem> call, l<ParticipantItem> response) {
                        a_2.a("POST participant review");
                        try {
                            ParticipantItem participant = response.a;
                            // A null participant throws here and takes the failure path, which
                            // posts ParticipantEvent(0, null).
                            participant.setParticipantId(IdMapper.IdCodec.fromServer(participant.getParticipantId()));
                            EventBusBridge.post(new EventBusBridge.ParticipantEvent(1, participant));
                        } catch (NullPointerException e) {
                            a(call, e);
                        }
                    }

                    @Override
                    public final void a(b_2<ParticipantItem> call, Throwable t) {
                        a_2.a(t.getMessage());
                        EventBusBridge.post(new EventBusBridge.ParticipantEvent(0, null));
                    }
                });
    }

    /**
     * Only logs; no event is posted on either outcome, so callers get no confirmation of the state
     * change.
     */
    public static final class ParticipantStateCallback implements d_2<Void> {

        final FormSummarySync client;

        public ParticipantStateCallback(FormSummarySync client) {
            this.client = client;
        }

        @Override
        public final void a(b_2<Void> call, l<Void> response) {
            a_2.a("POST participant update new state");
        }

        @Override
        public final void a(b_2<Void> call, Throwable t) {
            a_2.a(t.getMessage());
        }
    }

    public static final class ParticipantHistoryCallback implements d_2<List<ParticipantHistoryItem>> {
        final FormSummarySync client;

        public ParticipantHistoryCallback(FormSummarySync client) {
            this.client = client;
        }

        @Override
        public final void a(b_2<List<ParticipantHistoryItem>> call, l<List<ParticipantHistoryItem>> response) {
            a_2.a("GET History Participants");
            try {
                final List<ParticipantHistoryItem> list = response.a;
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Participant id, name and photo id are all converted before posting; the
                        // name goes through IdCodec.convertName, the two ids through fromServer.
                        for (ParticipantHistoryItem item : list) {
                            item.setParticipantId(IdMapper.IdCodec.fromServer(item.getParticipantId()));
                            item.setName(IdMapper.IdCodec.convertName(item.getName()));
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
                a(call, e);
            }
        }

        /**
         * This failure path posts status 0 without logging the error, unlike the other callbacks
         * here.
         */
        @Override
        public final void a(b_2<List<ParticipantHistoryItem>> call, Throwable t) {
            EventBusBridge.post(new EventBusBridge.ParticipantHistoryEvent(0, null));
        }
    }

    public static final class ParticipantReviewedCallback implements d_2<Integer> {
        final FormSummarySync client;

        public ParticipantReviewedCallback(FormSummarySync client) {
            this.client = client;
        }

        @Override
        public final void a(b_2<Integer> call, l<Integer> response) {
            a_2.a("GET Participant reviewed before");
            try {
                // int unboxing throws on null, and the failure event then reports false with
                // status 0.
                int resultCode = response.a;
                boolean res = resultCode != 0;
                EventBusBridge.post(new EventBusBridge.BooleanFlagEvent(1, res));
            } catch (NullPointerException e) {
                a(call, e);
            }
        }

        @Override
        public final void a(b_2<Integer> call, Throwable t) {
            a_2.a(t.getMessage());
            EventBusBridge.post(new EventBusBridge.BooleanFlagEvent(0, false));
        }
    }
}
