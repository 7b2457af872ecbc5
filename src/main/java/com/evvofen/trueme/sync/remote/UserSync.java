package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.model.apis.UserAPI;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerCreateEvent;
import com.evvofen.trueme.sync.EventBusBridge.OwnerDefaultEvent;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.helpers.IdMapper.IdCodec;
import com.evvofen.trueme.ui.helpers.ConverterHelper;

import e.b_2;
import e.d_2;
import e.l;
import e.m;

/**
 * Sends owner-account requests and reports every outcome as an event on EventBusBridge rather than
 * returning it, so callers must subscribe to learn the result.
 */
public final class UserSync {
    public Context context;
    public UserAPI userApi;

    public UserSync(Context context) {
        this.context = context;
        // userApi is built once per instance here; every request below goes through it.
        m retrofit = new m.a_2()
                .a("https://server.example")
                .a(ConverterHelper.create())
                .a();
        userApi = retrofit.a(UserAPI.class);
    }

    public final void fetchUserWithoutSignUp() {
        b_2<UserOwnerItem> userCall = userApi.postWithoutSignUp("user");
        userCall.a(new d_2<UserOwnerItem>() {
            @Override
            public final void a(b_2<UserOwnerItem> call, l<UserOwnerItem> response) {
                try {
                    UserOwnerItem userRes = response.a;
                    f.a.a_2.a("Without Sign Up: ");
                    IdCodec.encode(userRes.getSecurityToken());
                    UserOwnerItem user = IdMapper.mapOwner(userRes);
                    // Status 1 marks success, 0 failure
                    EventBusBridge.post(new OwnerCreateEvent(1, user));
                } catch (NullPointerException e) {
                    // A null body makes the lines above throw, and routing to the failure overload
                    // posts status 0 so subscribers still get an event.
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
                // Posted after both the cancellation and error branches, so a failed call always
                // yields status 0 with no owner.
                EventBusBridge.post(new OwnerCreateEvent(0, null));
            }
        });
    }

    public final void registerUserWithLaterSignUp(UserOwnerItem userImmature) {
        b_2<Void> userCall = userApi.postWithLaterSignUp("user",
                userImmature.getUserId(),
                userImmature.getAccess(),
                userImmature.getPassword(),
                userImmature.getName(),
                userImmature.getPhotoId(),
                userImmature.getSecurityToken());
        userCall.a(new d_2<Void>() {
            @Override
            public final void a(b_2<Void> call, l<Void> response) {
                // The response is not inspected: the locally held userImmature, not server data,
                // is mapped and posted.
                final UserOwnerItem user = IdMapper.mapOwner(userImmature);
                EventBusBridge.post(new OwnerDefaultEvent(user));
            }

            @Override
            public final void a(b_2<Void> call, Throwable t) {
                if (call.a()) {
                    f.a.a_2.a("User request cancelled");
                } else {
                    f.a.a_2.b(t.getMessage());
                }
                // OwnerDefaultEvent carries no status code, so a null owner is how subscribers
                // tell failure apart.
                EventBusBridge.post(new OwnerDefaultEvent(null));
            }
        });
    }
}
