/*
 * A single POST whose whole path segment comes from the caller; it sends the access value as a
 * query parameter and reads an Integer reply.
 */
package com.evvofen.trueme.model.apis;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

public interface GeneralAPI {

    @POST("api/v1/{reset_password_path}")
    Call<Integer> postResetPassword(@Path("reset_password_path") String resetPasswordPath,
                                   @Query("access") String access);
}
