/*
 * Two GETs on the same caller-named path, both keyed by form id: one returns each question paired
 * with its summary, the other returns the questions alone, and they differ only in the all_data
 * and security_token parameters.
 */
package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.QuestionItem;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import java.util.List;

public interface FormQuestionsSummaryAPI {
    @GET("api/v1/{tableName}")
    Call<List<FormQuestionSummaryItem>> getAllData(@Path("tableName") String tableName, @Query("form_id") Long formId,
                                                  @Query("all_data") Integer allData, @Query("security_token") String securityToken);

    @GET("api/v1/{tableName}")
    Call<List<QuestionItem>> getQuestionsOnly(@Path("tableName") String tableName, @Query("form_id") Long formId);

}
