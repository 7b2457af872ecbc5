package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.ParticipantHistoryItem;
import com.evvofen.trueme.model.objects.ParticipantItem;

import e.a.f_2;
import e.a.o;
import e.a.s;
import e.a.t;
import e.a.u;
import e.b_2;

import java.util.List;
import java.util.Map;

public interface ParticipantAPI {
    @f_2(a = "api/v1/{tableName}")
    b_2<List<ParticipantItem>> getReviewerParticipants(@s(a = "tableName") String tableName, @t(a = "form_id") Long formId,
                                                       @t(a = "security_token") String securityToken);

    /**
     * data and added are String-keyed maps that the caller builds. This interface does not fix
     * their keys; data carries Long values and added carries Integer values.
     */
    @o(a = "api/v1/{tableName}")
    b_2<ParticipantItem> postParticipantWithAnswers(@s(a = "tableName") String tableName, @t(a = "user_id") Long userId,
                                                    @t(a = "form_id") Long formId, @t(a = "comment") String comment,
                                                    @u(a = true) Map<String, Long> data,
                                                    @u(a = true) Map<String, Integer> added);

    @f_2(a = "api/v1/{tableName}")
    b_2<List<ParticipantItem>> getNewParticipants(@s(a = "tableName") String tableName,
                                                  @t(a = "form_id") Long formId, @t(a = "participant_id") Long participantId,
                                                  @t(a = "security_token") String securityToken);

    /**
     * The result is an Integer rather than a boolean, so callers decide how to read the value.
     */
    @f_2(a = "api/v1/{tableName}")
    b_2<Integer> getParticipantReviewedBefore(@s(a = "tableName") String tableName, @t(a = "user_id") Long userId,
                                              @t(a = "form_id") Long formId);

    @f_2(a = "api/v1/{tableName}")
    b_2<List<ParticipantHistoryItem>> getHistoryParticipants(@s(a = "tableName") String tableName,
                                                             @t(a = "user_id") Long userId,
                                                             @t(a = "security_token") String securityToken);

    /**
     * Declared with Void, so no response body is expected.
     */
    @o(a = "api/v1/{tableName}")
    b_2<Void> postParticipantUpdateNewState(@s(a = "tableName") String tableName, @t(a = "participant_id") Long participantId);
}
