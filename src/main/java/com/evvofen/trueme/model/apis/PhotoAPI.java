/*
 * A single PUT that uploads a caller-built OkHttp RequestBody as the raw request body and reads
 * back a Long.
 */
package com.evvofen.trueme.model.apis;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.Call;

public interface PhotoAPI {
    @PUT("api/v1/{tableName}")
    Call<Long> postPhoto(@Path("tableName") String tableName, @Body RequestBody photo);
}
