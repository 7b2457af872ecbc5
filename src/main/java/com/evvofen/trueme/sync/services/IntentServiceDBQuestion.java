/*
 * Inserts questions into the question table on the IntentService worker thread. insertQuestions
 * copies the list into an intent under operation type 1 and starts the service. onHandleIntent
 * maps the list through ContentMappers.questionsToValues. It then uses a single insert or a
 * bulkInsert depending on how many rows the mapper returns.
 */
package com.evvofen.trueme.sync.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.model.objects.QuestionItem;

import java.util.ArrayList;
import java.util.List;

public class IntentServiceDBQuestion extends IntentService {
    public IntentServiceDBQuestion() {
        super("IntentServiceDBQuestion");
    }

    public static void insertQuestions(Context context , List<QuestionItem> questions)
    {
        Bundle params = new Bundle();
        // operation type 1: insert multiple
        params.putInt("DATABASE OPERATION TYPE", 1);
        // Copied into an ArrayList because the Bundle stores only ArrayLists of parcelables.
        params.putParcelableArrayList("EXTRA MULTIPLE QUESTIONS LIST", new ArrayList<>(questions));
        Intent questionsIntent = new Intent(context,IntentServiceDBQuestion.class);
        questionsIntent.putExtras(params);

        context.startService(questionsIntent);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle params = intent.getExtras();
        if (params == null) return;
        switch (params.getInt("DATABASE OPERATION TYPE")) {
            case 1: // insert multiple
                ArrayList<QuestionItem> questions = params.getParcelableArrayList("EXTRA MULTIPLE QUESTIONS LIST");
                // An empty list writes nothing, and this check keeps values[0] below from being
                // read on an empty array.
                if(questions.size() > 0) {
                    ContentValues values[] = ContentMappers.questionsToValues(questions);
                    // A mapper result of length 1 goes through insert with values[0], and two or
                    // more rows go through bulkInsert.
                    if(values.length > 1)
                    getContentResolver().bulkInsert(TruemeContract.QuestionTable.CONTENT_URI,values);
                    else
                        getContentResolver().insert(TruemeContract.QuestionTable.CONTENT_URI, values[0]);
                }
                break;
        }
    }
}
