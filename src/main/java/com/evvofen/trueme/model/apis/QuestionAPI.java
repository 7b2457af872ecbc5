/*
 * Posts a form's questions and fetches the default question set for a language, both against a
 * caller-named api/v1 resource.
 */
package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.QuestionItem;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

import java.util.List;
import java.util.Map;

public interface QuestionAPI {
    /**
     * The question texts go in as an unencoded query map, so the caller must URL-encode the keys
     * and values itself; the reply is a QuestionItem list.
     */
    @POST("api/v1/{tableName}")
    Call<List<QuestionItem>> postQuestions(@Path("tableName") String tableName, @Query("form_id") Long formId,
                                          @QueryMap(encoded = true) Map<String, String> questions,
                                          @Query("security_token") String securityToken);

    @GET("api/v1/{tableName}")
    Call<List<QuestionItem>> getDefaultQuestions(@Path("tableName") String tableName, @Query("language") String userLanguage);


}
