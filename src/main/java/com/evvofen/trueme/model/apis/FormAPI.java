/*
 * Retrofit calls on a caller-named resource under api/v1 that list a user's forms, create a form
 * and read one form's comment setting; every value travels as a query parameter, never as a
 * request body.
 */
package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.FormItem;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import java.util.List;

public interface FormAPI {

    @GET("api/v1/{tableName}")
    Call<List<FormItem>> getForms(@Path("tableName") String tableName, @Query("user_id") Long userId);

    /**
     * The form fields are query parameters, and Retrofit leaves out any of them that is null.
     */
    @POST("api/v1/{tableName}")
    Call<FormItem> post(@Path("tableName") String tableName, @Query("user_id") Long userId,
                       @Query("form_name") String formName, @Query("comment_allowed") Integer isCommentAllowed,
                       @Query("security_token") String securityToken);

    @GET("api/v1/{tableName}")
    Call<Integer> getIsCommentAllowed(@Path("tableName") String tableName, @Query("form_id") Long formId);
}
