package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerSyncEvent;
import com.evvofen.trueme.helpers.IdMapper;

import e.b_2;
import e.d_2;
import e.l;

public final class LaterSignInCallback implements d_2<UserOwnerItem> {
    final UserSync userSync;
    final UserOwnerItem item;

    public LaterSignInCallback(UserSync userSync, UserOwnerItem item) {
        this.userSync = userSync;
        this.item = item;
    }

    @Override
    public final void a(b_2<UserOwnerItem> call, l<UserOwnerItem> response) {
        try {
            UserOwnerItem userRes = response.a;
            f.a.a_2.a("With later Sign In: ");
            // A missing body or id counts as failure directly, without the failure log: status 0
            // and a null owner.
            if (null == userRes || null == userRes.getUserId()) {
                EventBusBridge.post(new OwnerSyncEvent(0, null));
            } else {
                // Only id, name and photo come from the server; the token and credentials already
                // in item are kept.
                item.setUserId(userRes.getUserId());
                item.setName(userRes.getName());
                item.setPhotoId(userRes.getPhotoId());
                UserOwnerItem user = IdMapper.mapOwner(item);
                EventBusBridge.post(new OwnerSyncEvent(1, user));
            }
        } catch (Exception e) {
            a(call, e);
        }
    }

    @Override
    public final void a(b_2<UserOwnerItem> call, Throwable t) {
        if (call.a()) {
            f.a.a_2.a("User request cancelled");
        } else {
            f.a.a_2.b(t.getMessage());
        }
        EventBusBridge.post(new OwnerSyncEvent(0, null));
    }
}
