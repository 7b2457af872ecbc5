/*
 * Completes a login: when the returned user has an id, it gets the access and password given at
 * construction, its security token is saved to SecurityTokenStore and it is mapped with
 * IdMapper.mapOwner, and OwnerUpdateEvent with status 1 is then posted. A transport failure or a
 * null body posts status 0 with a null user.
 */
package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerUpdateEvent;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.SecurityTokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LoginCallback implements Callback<UserOwnerItem> {
    final UserSync userSync;
    final String access;
    final String password;

    public LoginCallback(UserSync userSync, String access, String password) {
        this.userSync = userSync;
        this.access = access;
        this.password = password;
    }

    @Override
    public final void onResponse(Call<UserOwnerItem> call, Response<UserOwnerItem> response) {
        timber.log.Timber.d("Get Login: ");
        try {
            UserOwnerItem user = response.body();
            // A reply without a user id still posts status 1, with the unmapped user and no token
            // stored; a null body throws here and goes to onFailure.
            if (null != user.getUserId()) {
                user.setAccess(access);
                user.setPassword(password);
                SecurityTokenStore.setSecurityToken(user.getSecurityToken());
                user = IdMapper.mapOwner(user);
            }
            EventBusBridge.post(new OwnerUpdateEvent(1, user));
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
        EventBusBridge.post(new OwnerUpdateEvent(0, null));
    }
}
