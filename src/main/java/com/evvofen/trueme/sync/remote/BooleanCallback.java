package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.SuccessEvent;

import e.b_2;
import e.d_2;
import e.l;

public final class BooleanCallback implements d_2<Integer> {
    final UserSync userSync;

    public BooleanCallback(UserSync userSync) {
        this.userSync = userSync;
    }

    @Override
    public final void a(b_2<Integer> call, l<Integer> response) {
        try {
            int res = response.a;
            // Unboxing a null body throws, which the catch routes to status 0. Any nonzero value
            // means true: 2 gives true, 0 gives false.
            EventBusBridge.post(new SuccessEvent(1, 0 != res));
        } catch (NullPointerException e) {
            a(call, e);
        }
    }

    @Override
    public final void a(b_2<Integer> call, Throwable t) {
        if (call.a()) {
            f.a.a_2.a("User request cancelled");
        } else {
            f.a.a_2.b(t.getMessage());
        }
        EventBusBridge.post(new SuccessEvent(0, false));
    }
}
