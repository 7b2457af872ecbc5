package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerDeleteEvent;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.helpers.IdMapper.IdCodec;

import e.b_2;
import e.d_2;
import e.l;

public final class SignUpCallback implements d_2<UserOwnerItem> {
    final UserSync userSync;
    final UserOwnerItem item;

    public SignUpCallback(UserSync userSync, UserOwnerItem item) {
        this.userSync = userSync;
        this.item = item;
    }

    @Override
    public final void a(b_2<UserOwnerItem> call, l<UserOwnerItem> response) {
        f.a.a_2.a("With Sign Up: ");
        try {
            UserOwnerItem userRes = response.a;
            // The caller's item is updated in place with the server's id and token, so it keeps
            // its own access, password and other fields.
            item.setUserId(userRes.getUserId());
            item.setSecurityToken(userRes.getSecurityToken());
            IdCodec.encode(item.getSecurityToken());
            UserOwnerItem user = IdMapper.mapOwner(item);
            EventBusBridge.post(new OwnerDeleteEvent(1, user));
        } catch (NullPointerException e) {
            // A null body throws at userRes.getUserId() before item is touched, and the failure
            // path posts status 0.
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
        EventBusBridge.post(new OwnerDeleteEvent(0, null));
    }
}
