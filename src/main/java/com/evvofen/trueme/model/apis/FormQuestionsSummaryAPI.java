package com.evvofen.trueme.model.apis;

import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.QuestionItem;

import e.a.f_2;
import e.a.s;
import e.a.t;
import e.b_2;

import java.util.List;

public interface FormQuestionsSummaryAPI {
    /**
     * Shares its path template with getQuestionsOnly. Only this method sends all_data and
     * security_token, and it yields summary items rather than bare questions.
     */
    @f_2(a = "api/v1/{tableName}")
    b_2<List<FormQuestionSummaryItem>> getAllData(@s(a = "tableName") String tableName, @t(a = "form_id") Long formId,
                                                  @t(a = "all_data") Integer allData, @t(a = "security_token") String securityToken);

    @f_2(a = "api/v1/{tableName}")
    b_2<List<QuestionItem>> getQuestionsOnly(@s(a = "tableName") String tableName, @t(a = "form_id") Long formId);

}
