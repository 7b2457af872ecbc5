package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.AnswerItem;

import e.a.f_2;
import e.a.s;
import e.a.t;
import e.b_2;

import java.util.List;

/**
 * The path has only a {tableName} placeholder, so the caller's tableName string decides which
 * endpoint is reached.
 */
public interface AnswerAPI {
    @f_2(a = "api/v1/{tableName}")
    b_2<List<AnswerItem>> get(@s(a = "tableName") String tableName, @t(a = "participant_id") Long participantId,
                              @t(a = "security_token") String securityToken);
}
