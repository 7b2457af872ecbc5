package com.evvofen.trueme.model.apis;

import c.ab;

import e.a.a_2;
import e.a.p;
import e.a.s;
import e.b_2;

public interface PhotoAPI {
    /**
     * The photo is passed as a single body argument and a Long comes back. The sign-up calls in
     * UserAPI take a Long photo_id.
     */
    @p(a = "api/v1/{tableName}")
    b_2<Long> postPhoto(@s(a = "tableName") String tableName, @a_2 ab photo);
}
