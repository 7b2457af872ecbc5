package com.evvofen.trueme.model.apis;

import e.a.o;
import e.a.s;
import e.a.t;
import e.b_2;

public interface GeneralAPI {

    /**
     * The whole path segment after api/v1/ comes from the caller-supplied resetPasswordPath.
     */
    @o(a = "api/v1/{reset_password_path}")
    b_2<Integer> postResetPassword(@s(a = "reset_password_path") String resetPasswordPath,
                                   @t(a = "access") String access);
}
