/*
 * Queues a batch insert of answers into the answer table so the calling thread does not do the
 * database work. The static insertAnswers packs the participant id and a copy of the answer list
 * into an intent and starts this service. IntentService then runs onHandleIntent on its worker
 * thread, one intent at a time; it reads the same keys back, maps them through ContentMappers and
 * writes every row with a single bulkInsert.
 */
package com.evvofen.trueme.sync.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.model.objects.AnswerItem;

import java.util.ArrayList;
import java.util.List;

public class IntentServiceDBAnswer extends IntentService {
    public IntentServiceDBAnswer() {
        super("IntentServiceDBAnswer");
    }

    public static void insertAnswers(Context context , long participantId, List<AnswerItem> answerItemList)
    {
        Bundle params = new Bundle();
        // operation type 1: insert multiple
        params.putInt("DATABASE OPERATION TYPE", 1);
        params.putLong("EXTRA PARTICIPANT ID", participantId);
        // The list is copied into an ArrayList because the Bundle stores only ArrayLists of
        // parcelables.
        params.putParcelableArrayList("EXTRA MULTIPLE ANSWERS", new ArrayList<>(answerItemList));
        Intent intent = new Intent(context, IntentServiceDBAnswer.class);
        intent.putExtras(params);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle params = intent.getExtras();
        if(params == null) return;
        // A missing type key reads as 0, which matches no case, so such an intent writes nothing.
        switch (params.getInt("DATABASE OPERATION TYPE"))
        {
            case 1 : // insert multiple
                long participantId = params.getLong("EXTRA PARTICIPANT ID");
                ArrayList<AnswerItem> answersItemList = params.getParcelableArrayList("EXTRA MULTIPLE ANSWERS");
                ContentValues cv[] = ContentMappers.answersToValues(participantId, answersItemList);
                getContentResolver().bulkInsert(TruemeContract.AnswerTable.CONTENT_URI, cv);
                break;
        }
    }
}
