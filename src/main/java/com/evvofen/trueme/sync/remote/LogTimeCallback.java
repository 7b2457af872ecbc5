package com.evvofen.trueme.sync.remote;

import e.b_2;
import e.d_2;
import e.l;

/**
 * Only logs; neither outcome posts an event, so nothing downstream learns the result.
 */
public final class LogTimeCallback implements d_2<Void> {
    final UserSync userSync;

    public LogTimeCallback(UserSync userSync) {
        this.userSync = userSync;
    }

    @Override
    public final void a(b_2<Void> call, l<Void> response) {
        f.a.a_2.a("Post log time: ");
    }

    @Override
    public final void a(b_2<Void> call, Throwable t) {
        f.a.a_2.a(t.getMessage());
    }
}
