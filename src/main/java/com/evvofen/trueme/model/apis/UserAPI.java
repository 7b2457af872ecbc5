package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.model.objects.UserReviewedItem;

import e.a.f_2;
import e.a.o;
import e.a.s;
import e.a.t;
import e.b_2;

public interface UserAPI {
    @o(a = "api/v1/{tableName}")
    b_2<UserOwnerItem> postWithSignUp(@s(a = "tableName") String tableName, @t(a = "access") String access,
                                      @t(a = "password") String password, @t(a = "name") String name,
                                      @t(a = "photo_id") Long photoId);

    /**
     * Sends nothing but the table name, yet still expects a UserOwnerItem back.
     */
    @o(a = "api/v1/{tableName}")
    b_2<UserOwnerItem> postWithoutSignUp(@s(a = "tableName") String tableName);


    /**
     * The path has a second {operation} segment, so the caller's operation string picks the final
     * endpoint.
     */
    @f_2(a = "api/v1/{tableName}/{operation}")
    b_2<UserOwnerItem> getLogin(@s(a = "tableName") String tableName,
                                @s(a = "operation") String operation, @t(a = "access") String accessOrFbId,
                                @t(a = "password") String password);

    @f_2(a = "api/v1/{tableName}")
    b_2<UserReviewedItem> getUserInfoForReview(@s(a = "tableName") String tableName, @t(a = "form_id") Long formId);

    /**
     * Existence is reported as an Integer, not a boolean.
     */
    @f_2(a = "api/v1/{tableName}")
    b_2<Integer> getUserAccessExistence(@s(a = "tableName") String tableName, @t(a = "access") String access);

    /**
     * Unlike postWithSignUp, this takes an existing user_id plus security_token and returns no
     * body.
     */
    @o(a = "api/v1/{tableName}")
    b_2<Void> postWithLaterSignUp(@s(a = "tableName") String tableName,
                                  @t(a = "user_id") Long userId, @t(a = "access") String access,
                                  @t(a = "password") String password, @t(a = "name") String name,
                                  @t(a = "photo_id") Long photoId,
                                  @t(a = "security_token") String securityToken);

    /**
     * logTimePath fills the second path segment, so the caller chooses it.
     */
    @o(a = "api/v1/{tableName}/{logTimePath}")
    b_2<Void> postLogTime(@s(a = "tableName") String tableName,
                          @s(a = "logTimePath") String logTimePath, @t(a = "user_id") Long userId);

    @o(a = "api/v1/{tableName}/{operation}")
    b_2<UserOwnerItem> postWithLaterSignIn(@s(a = "tableName") String tableName, @s(a = "operation") String operation,
                                           @t(a = "user_id") Long userId, @t(a = "access") String accessOrFbId,
                                           @t(a = "password") String password);

    /**
     * columnName is a path segment, so each call picks its own target segment after the table
     * name.
     */
    @o(a = "api/v1/{tableName}/{columnName}")
    b_2<Void> postToken(@s(a = "tableName") String tableName,
                        @s(a = "columnName") String columnName, @t(a = "user_id") Long userId,
                        @t(a = "token") String token, @t(a = "security_token") String securityToken);
}
