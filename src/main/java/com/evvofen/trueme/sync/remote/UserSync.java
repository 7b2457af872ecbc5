/*
 * Builds a Retrofit client for UserAPI and issues the owner account calls, reporting each result
 * on EventBusBridge instead of returning it. fetchUserWithoutSignUp creates an owner on the
 * server, stores its security token and posts OwnerCreateEvent; registerUserWithLaterSignUp sends
 * a locally held owner's details and posts OwnerDefaultEvent with that owner mapped, or with null
 * on failure. The callback classes in this package take a UserSync in their constructors but do
 * not call it.
 */
package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.apis.UserAPI;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerCreateEvent;
import com.evvofen.trueme.sync.EventBusBridge.OwnerDefaultEvent;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.ui.helpers.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class UserSync {
    public Context context;
    public UserAPI userApi;

    /**
     * The server address is read from preferences once, with a fixed fallback, so a later change
     * of the stored address needs a new UserSync.
     */
    public UserSync(Context context) {
        this.context = context;
        userApi = new Retrofit.Builder()
                .baseUrl(AppPreferences.getServerUrl(context, "https://server.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserAPI.class);
    }

    public final void fetchUserWithoutSignUp() {
        userApi.postWithoutSignUp("user").enqueue(new Callback<UserOwnerItem>() {
            @Override
            public final void onResponse(Call<UserOwnerItem> call, Response<UserOwnerItem> response) {
                try {
                    UserOwnerItem userRes = response.body();
                    timber.log.Timber.d("Without Sign Up: ");
                    // A null body makes this call throw NullPointerException, and the catch sends
                    // it to onFailure so status 0 is posted.
                    SecurityTokenStore.setSecurityToken(userRes.getSecurityToken());
                    UserOwnerItem user = IdMapper.mapOwner(userRes);
                    // Status 1 marks success, 0 failure
                    EventBusBridge.post(new OwnerCreateEvent(1, user));
                } catch (NullPointerException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public final void onFailure(Call<UserOwnerItem> call, Throwable t) {
                if (call.isCanceled()) {
                    timber.log.Timber.d("User request cancelled");
                } else {
                    timber.log.Timber.e(t.getMessage());
                }
                EventBusBridge.post(new OwnerCreateEvent(0, null));
            }
        });
    }

    public final void registerUserWithLaterSignUp(UserOwnerItem userImmature) {
        userApi.postWithLaterSignUp("user",
                userImmature.getUserId(),
                userImmature.getAccess(),
                userImmature.getPassword(),
                userImmature.getName(),
                userImmature.getPhotoId(),
                userImmature.getSecurityToken()).enqueue(new Callback<Void>() {
            // The reply body is ignored, so any HTTP reply, including an error status, is treated
            // as success and the argument itself is mapped and posted.
            @Override
            public final void onResponse(Call<Void> call, Response<Void> response) {
                final UserOwnerItem user = IdMapper.mapOwner(userImmature);
                EventBusBridge.post(new OwnerDefaultEvent(user));
            }

            @Override
            public final void onFailure(Call<Void> call, Throwable t) {
                if (call.isCanceled()) {
                    timber.log.Timber.d("User request cancelled");
                } else {
                    timber.log.Timber.e(t.getMessage());
                }
                // A null owner gives OwnerDefaultEvent request code 0, so subscribers tell
                // failure apart.
                EventBusBridge.post(new OwnerDefaultEvent(null));
            }
        });
    }
}
