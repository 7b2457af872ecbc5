package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.FormItem;

import e.a.f_2;
import e.a.o;
import e.a.s;
import e.a.t;
import e.b_2;

import java.util.List;

/**
 * All three methods share the path template "api/v1/{tableName}". Which resource is addressed
 * depends only on the tableName string each caller passes.
 */
public interface FormAPI {

    @f_2(a = "api/v1/{tableName}")
    b_2<List<FormItem>> getForms(@s(a = "tableName") String tableName, @t(a = "user_id") Long userId);

    /**
     * comment_allowed is sent as an Integer, the same type FormItem stores, not as a boolean.
     */
    @o(a = "api/v1/{tableName}")
    b_2<FormItem> post(@s(a = "tableName") String tableName, @t(a = "user_id") Long userId,
                       @t(a = "form_name") String formName, @t(a = "comment_allowed") Integer isCommentAllowed,
                       @t(a = "security_token") String securityToken);

    @f_2(a = "api/v1/{tableName}")
    b_2<Integer> getIsCommentAllowed(@s(a = "tableName") String tableName, @t(a = "form_id") Long formId);
}
