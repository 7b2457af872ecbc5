/*
 * Completes a sign-up by copying the user id and security token from the reply onto the item given
 * at construction, saving the token in SecurityTokenStore, mapping the item with IdMapper.mapOwner
 * and posting OwnerDeleteEvent with status 1. A null body or a transport failure posts status 0
 * with a null user.
 */
package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerDeleteEvent;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.SecurityTokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SignUpCallback implements Callback<UserOwnerItem> {
    final UserSync userSync;
    final UserOwnerItem item;

    public SignUpCallback(UserSync userSync, UserOwnerItem item) {
        this.userSync = userSync;
        this.item = item;
    }

    @Override
    public final void onResponse(Call<UserOwnerItem> call, Response<UserOwnerItem> response) {
        timber.log.Timber.d("With Sign Up: ");
        try {
            UserOwnerItem userRes = response.body();
            // Unlike the login reply, a null user id is not checked here, so it is copied and
            // still reported with status 1.
            item.setUserId(userRes.getUserId());
            item.setSecurityToken(userRes.getSecurityToken());
            SecurityTokenStore.setSecurityToken(item.getSecurityToken());
            UserOwnerItem user = IdMapper.mapOwner(item);
            EventBusBridge.post(new OwnerDeleteEvent(1, user));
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
        EventBusBridge.post(new OwnerDeleteEvent(0, null));
    }
}
