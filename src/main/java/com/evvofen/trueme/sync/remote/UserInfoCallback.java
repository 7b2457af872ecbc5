package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.model.objects.UserReviewedItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.ReviewedUserEvent;

import e.b_2;
import e.d_2;
import e.l;

public final class UserInfoCallback implements d_2<UserReviewedItem> {
    final UserSync userSync;

    public UserInfoCallback(UserSync userSync) {
        this.userSync = userSync;
    }

    @Override
    public final void a(b_2<UserReviewedItem> call, l<UserReviewedItem> response) {
        f.a.a_2.a("User Info: ");
        try {
            UserReviewedItem userRes = response.a;
            // A null body does not throw here; it is posted with status 1 and a null item. The
            // catch only covers a throw from posting itself.
            EventBusBridge.post(new ReviewedUserEvent(1, userRes));
        } catch (NullPointerException e) {
            a(call, e);
        }
    }

    @Override
    public final void a(b_2<UserReviewedItem> call, Throwable t) {
        if (call.a()) {
            f.a.a_2.a("User request cancelled");
        } else {
            f.a.a_2.b(t.getMessage());
        }
        EventBusBridge.post(new ReviewedUserEvent(0, null));
    }
}
