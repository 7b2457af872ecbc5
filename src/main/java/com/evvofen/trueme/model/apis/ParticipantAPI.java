/*
 * Retrofit calls for a form's participants: listing them with a security token, posting a
 * participant together with answers, listing by form and participant id, reading an Integer for a
 * user and form pair, listing a user's history records and posting a participant's new state.
 * Every method targets api/v1/{tableName}, so the caller's segment, not the annotation, picks the
 * server resource; Retrofit encodes that segment, so it must be a single path element. The
 * answer-posting method splices both caller-built maps into the query string without encoding
 * them, so their keys and values must already be URL-safe.
 */
package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.ParticipantHistoryItem;
import com.evvofen.trueme.model.objects.ParticipantItem;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

import java.util.List;
import java.util.Map;

public interface ParticipantAPI {
    /**
     * Lists ParticipantItem rows for one form, sending the form id and security token.
     */
    @GET("api/v1/{tableName}")
    Call<List<ParticipantItem>> getReviewerParticipants(@Path("tableName") String tableName, @Query("form_id") Long formId,
                                                       @Query("security_token") String securityToken);

    /**
     * questionIds and answers are String-keyed maps that the caller builds. This interface does not
     * fix their keys; questionIds carries Long values and answers carries Integer values.
     */
    @POST("api/v1/{tableName}")
    Call<ParticipantItem> postParticipantWithAnswers(@Path("tableName") String tableName, @Query("user_id") Long userId,
                                                    @Query("form_id") Long formId, @Query("comment") String comment,
                                                    @QueryMap(encoded = true) Map<String, Long> questionIds,
                                                    @QueryMap(encoded = true) Map<String, Integer> answers);

    /**
     * Takes both a form id and a participant id; Retrofit drops any null value from the query.
     */
    @GET("api/v1/{tableName}")
    Call<List<ParticipantItem>> getNewParticipants(@Path("tableName") String tableName,
                                                  @Query("form_id") Long formId, @Query("participant_id") Long participantId,
                                                  @Query("security_token") String securityToken);

    /**
     * Integer reply for one user and form pair; no security token is sent.
     */
    @GET("api/v1/{tableName}")
    Call<Integer> getParticipantReviewedBefore(@Path("tableName") String tableName, @Query("user_id") Long userId,
                                              @Query("form_id") Long formId);

    @GET("api/v1/{tableName}")
    Call<List<ParticipantHistoryItem>> getHistoryParticipants(@Path("tableName") String tableName,
                                                             @Query("user_id") Long userId,
                                                             @Query("security_token") String securityToken);

    /**
     * Call<Void> discards any response body, so the caller learns only whether the request
     * succeeded.
     */
    @POST("api/v1/{tableName}")
    Call<Void> postParticipantUpdateNewState(@Path("tableName") String tableName, @Query("participant_id") Long participantId);
}
