package com.evvofen.trueme.sync.remote;

import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.EmptyEvent;

import e.b_2;
import e.d_2;
import e.l;

/**
 * Posts status 1 on any response and 0 on failure; the event carries no payload.
 */
public final class TokenCallback implements d_2<Void> {
    final UserSync userSync;

    public TokenCallback(UserSync userSync) {
        this.userSync = userSync;
    }

    @Override
    public final void a(b_2<Void> call, l<Void> response) {
        f.a.a_2.a("Post token: ");
        try {
            EventBusBridge.post(new EmptyEvent(1));
        } catch (NullPointerException e) {
            // If posting status 1 throws NullPointerException, the failure overload posts status 0
            // instead.
            a(call, e);
        }
    }

    @Override
    public final void a(b_2<Void> call, Throwable t) {
        f.a.a_2.a(t.getMessage());
        EventBusBridge.post(new EmptyEvent(0));
    }
}
