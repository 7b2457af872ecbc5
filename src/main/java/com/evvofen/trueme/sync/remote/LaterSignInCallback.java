/*
 * Completes a later sign-in: on a reply carrying a user id, copies the id, name and photo id onto
 * the item given at construction, maps it with IdMapper.mapOwner and posts OwnerLoginEvent with
 * status 1 and the mapped owner. A null body, a null id, any exception or a transport failure each
 * post status 0 with a null owner.
 */
package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerLoginEvent;
import com.evvofen.trueme.helpers.IdMapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LaterSignInCallback implements Callback<UserOwnerItem> {
    final UserSync userSync;
    final UserOwnerItem item;

    public LaterSignInCallback(UserSync userSync, UserOwnerItem item) {
        this.userSync = userSync;
        this.item = item;
    }

    @Override
    public final void onResponse(Call<UserOwnerItem> call, Response<UserOwnerItem> response) {
        try {
            UserOwnerItem userRes = response.body();
            timber.log.Timber.d("With later Sign In: ");
            if (null == userRes || null == userRes.getUserId()) {
                EventBusBridge.post(new OwnerLoginEvent(0, null));
            } else {
                // The item itself is changed, so the caller's object also holds the server values
                // afterward.
                item.setUserId(userRes.getUserId());
                item.setName(userRes.getName());
                item.setPhotoId(userRes.getPhotoId());
                UserOwnerItem user = IdMapper.mapOwner(item);
                EventBusBridge.post(new OwnerLoginEvent(1, user));
            }
        } catch (Exception e) {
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
        EventBusBridge.post(new OwnerLoginEvent(0, null));
    }
}
