/*
 * Retrofit calls for user accounts: signing up with or without credentials, logging in, adding
 * credentials or a sign-in to an existing user id, checking an access value, fetching a
 * UserReviewedItem for a form, logging time and storing a token. Credentials, names and ids are
 * all sent as query parameters. Where an extra {operation}, {logTimePath} or {columnName} segment
 * appears, the caller chooses it, so one method can reach several endpoints under the same table.
 */
package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.model.objects.UserReviewedItem;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

public interface UserAPI {
    /**
     * photo_id may be null, in which case Retrofit leaves it out of the query.
     */
    @POST("api/v1/{tableName}")
    Call<UserOwnerItem> postWithSignUp(@Path("tableName") String tableName, @Query("access") String access,
                                      @Query("password") String password, @Query("name") String name,
                                      @Query("photo_id") Long photoId);

    /**
     * Sends only the table segment, so the returned UserOwnerItem is built entirely from the
     * server's reply.
     */
    @POST("api/v1/{tableName}")
    Call<UserOwnerItem> postWithoutSignUp(@Path("tableName") String tableName);


    /**
     * The only GET here with a second path segment: the operation string picks the endpoint, and
     * the access query carries whichever identifier the caller passes.
     */
    @GET("api/v1/{tableName}/{operation}")
    Call<UserOwnerItem> getLogin(@Path("tableName") String tableName,
                                @Path("operation") String operation, @Query("access") String accessOrFbId,
                                @Query("password") String password);

    @GET("api/v1/{tableName}")
    Call<UserReviewedItem> getUserInfoForReview(@Path("tableName") String tableName, @Query("form_id") Long formId);

    @GET("api/v1/{tableName}")
    Call<Integer> getUserAccessExistence(@Path("tableName") String tableName, @Query("access") String access);

    /**
     * Carries the existing user_id along with the new credentials; Call<Void> returns no body.
     */
    @POST("api/v1/{tableName}")
    Call<Void> postWithLaterSignUp(@Path("tableName") String tableName,
                                  @Query("user_id") Long userId, @Query("access") String access,
                                  @Query("password") String password, @Query("name") String name,
                                  @Query("photo_id") Long photoId,
                                  @Query("security_token") String securityToken);

    @POST("api/v1/{tableName}/{logTimePath}")
    Call<Void> postLogTime(@Path("tableName") String tableName,
                          @Path("logTimePath") String logTimePath, @Query("user_id") Long userId);

    @POST("api/v1/{tableName}/{operation}")
    Call<UserOwnerItem> postWithLaterSignIn(@Path("tableName") String tableName, @Path("operation") String operation,
                                           @Query("user_id") Long userId, @Query("access") String accessOrFbId,
                                           @Query("password") String password);

    @POST("api/v1/{tableName}/{columnName}")
    Call<Void> postToken(@Path("tableName") String tableName,
                        @Path("columnName") String columnName, @Query("user_id") Long userId,
                        @Query("token") String token, @Query("security_token") String securityToken);
}
