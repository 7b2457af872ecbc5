package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerUpdateEvent;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.helpers.IdMapper.IdCodec;

import e.b_2;
import e.d_2;
import e.l;

public final class LoginCallback implements d_2<UserOwnerItem> {
    final UserSync userSync;
    final String access;
    final String password;

    public LoginCallback(UserSync userSync, String access, String password) {
        this.userSync = userSync;
        this.access = access;
        this.password = password;
    }

    @Override
    public final void a(b_2<UserOwnerItem> call, l<UserOwnerItem> response) {
        f.a.a_2.a("Get Login: ");
        try {
            UserOwnerItem userRes = response.a;
            UserOwnerItem user = userRes;
            // Credentials are attached and the owner mapped only when the server returned an id.
            // Otherwise the raw response is still posted with status 1, unmapped and without
            // access or password.
            if (null != userRes.getUserId()) {
                user.setAccess(access);
                user.setPassword(password);
                IdCodec.encode(user.getSecurityToken());
                // user and userRes are the same object, so the credentials set above carry into
                // the mapping.
                user = IdMapper.mapOwner(userRes);
            }
            EventBusBridge.post(new OwnerUpdateEvent(1, user));
        } catch (NullPointerException e) {
            // Reached when the body is null, at getUserId().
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
        EventBusBridge.post(new OwnerUpdateEvent(0, null));
    }
}
