package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.QuestionItem;

import e.a.f_2;
import e.a.o;
import e.a.s;
import e.a.t;
import e.a.u;
import e.b_2;

import java.util.List;
import java.util.Map;

public interface QuestionAPI {
    /**
     * The questions go as a String-to-String map built by the caller, next to form_id and
     * security_token.
     */
    @o(a = "api/v1/{tableName}")
    b_2<List<QuestionItem>> postQuestions(@s(a = "tableName") String tableName, @t(a = "form_id") Long formId,
                                          @u(a = true) Map<String, String> questions,
                                          @t(a = "security_token") String securityToken);

    /**
     * language is sent exactly as given; no default is applied here.
     */
    @f_2(a = "api/v1/{tableName}")
    b_2<List<QuestionItem>> getDefaultQuestions(@s(a = "tableName") String tableName, @t(a = "language") String userLanguage);


}
