/*
 * Stores per-form question summary rows through the summary table's content URI in the background.
 * Two entry points feed the same operation. insertSummaries passes ready FormQuestionSummaryItem
 * objects, while insertQuestions first wraps each QuestionItem with a fresh SummaryItem. Both use
 * startOperation and the same Bundle keys, so onHandleIntent does not need to tell them apart. It
 * maps the form id and the list through ContentMappers.summariesToValues and writes them with one
 * bulkInsert.
 */
package com.evvofen.trueme.sync.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.model.objects.SummaryItem;

import java.util.ArrayList;
import java.util.List;

public class IntentServiceDBFormQuestionsSummary extends IntentService {

    public IntentServiceDBFormQuestionsSummary() {
        super("IntentServiceDBFormQuestionsSummary");
    }

    public static void insertSummaries(Context context, long formId,List<FormQuestionSummaryItem> summaryItems)
    {
        Bundle params = new Bundle();
        // operation type 1: insert multiple
        params.putInt("DATABASE OPERATION TYPE", 1);
        params.putLong("EXTRA FORM ID",formId);
        // Copied into an ArrayList because the Bundle stores only ArrayLists of parcelables.
        params.putParcelableArrayList("EXTRA MULTIPLE FORM QUESTION SUMMARY ITEMS", new ArrayList<>(summaryItems));

        startOperation(context, params);
    }
    private static void startOperation(Context context, Bundle params)
    {
        Intent intent = new Intent(context, IntentServiceDBFormQuestionsSummary.class);
        intent.putExtras(params);
        context.startService(intent);
    }

    public static void insertQuestions(Context context, long formId , List<QuestionItem> questionItemList)
    {
        Bundle params = new Bundle();
        // operation type 1: insert multiple
        params.putInt("DATABASE OPERATION TYPE", 1);
        params.putLong("EXTRA FORM ID",formId);
        // each question is stored with an empty summary
        ArrayList<FormQuestionSummaryItem> formQuestionSummaryItemList =  new ArrayList<>();
        // Builds one pairing per question, in list order: three questions give three items, each
        // with its own new SummaryItem, and an empty list gives an empty payload.
        for(QuestionItem questionItem:questionItemList)
            formQuestionSummaryItemList.add(new FormQuestionSummaryItem(questionItem,new SummaryItem()));
        params.putParcelableArrayList("EXTRA MULTIPLE FORM QUESTION SUMMARY ITEMS", formQuestionSummaryItemList);

        startOperation(context, params);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle params = intent.getExtras();
        if(params == null) return;
        // The default of 1 sends an intent with no type key down the insert path instead of
        // skipping it.
        switch (params.getInt("DATABASE OPERATION TYPE", 1))
        {
            case 1 : // insert multiple
                ArrayList<FormQuestionSummaryItem> formQuestionSummaryItemList = params.getParcelableArrayList("EXTRA MULTIPLE FORM QUESTION SUMMARY ITEMS");
                long formId = params.getLong("EXTRA FORM ID");
                ContentValues cvList[] = ContentMappers.summariesToValues(formId,formQuestionSummaryItemList);
                getContentResolver().bulkInsert(TruemeContract.SummaryTable.CONTENT_URI, cvList);
                break;
        }
    }
}
