/*
 * Retrofit declaration of one GET that returns the AnswerItem list for a participant; the caller
 * supplies the resource segment under api/v1 and passes the participant id and security token as
 * query parameters.
 */
package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.AnswerItem;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import java.util.List;

public interface AnswerAPI {
    @GET("api/v1/{tableName}")
    Call<List<AnswerItem>> get(@Path("tableName") String tableName, @Query("participant_id") Long participantId,
                              @Query("security_token") String securityToken);
}
