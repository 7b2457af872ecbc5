/*
 * Saves reviewed-user records to the user reviewed table from a background IntentService.
 * insertUser sends one item under operation type 0 and insertUsers sends a list under type 1. Both
 * go through startOperation, which targets this class. onHandleIntent reads the type straight from
 * the intent, picks the single or batch branch, converts the payload with ContentMappers, and
 * calls insert or bulkInsert on the content resolver. The Bundle keys used by the senders and the
 * handler must stay identical.
 */
package com.evvofen.trueme.sync.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.model.objects.UserReviewedItem;

import java.util.ArrayList;
import java.util.List;

public class IntentServiceDBUserReviewed extends IntentService {
    public IntentServiceDBUserReviewed() {
        super("IntentServiceDBUser");
    }

    private  static  void startOperation(Context context, Bundle params)
    {
        Intent intent = new Intent(context, IntentServiceDBUserReviewed.class);
        intent.putExtras(params);
        context.startService(intent);
    }
    public static void insertUser(Context context , UserReviewedItem userReviewedItem)
    {
        Bundle params = new Bundle();
        // operation type 0: insert single
        params.putInt("DATABASE OPERATION TYPE", 0);
        params.putParcelable("EXTRA SINGLE USER", userReviewedItem);

        startOperation(context, params);
    }

    public static void insertUsers(Context context, List<UserReviewedItem> userList)
    {
        Bundle params = new Bundle();
        // operation type 1: insert multiple
        params.putInt("DATABASE OPERATION TYPE", 1);
        // The list is cast rather than copied, so callers must pass an ArrayList; any other List
        // type fails the cast at run time.
        params.putParcelableArrayList("EXTRA MULTIPLE USERS",(ArrayList)userList);

        startOperation(context, params);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle params = intent.getExtras();

        // Reading through the intent with a default of 0 means an intent without a type is handled
        // as a single insert.
        switch (intent.getIntExtra("DATABASE OPERATION TYPE" , 0))
        {
            case 0: // insert single
                UserReviewedItem userReviewedItem = params.getParcelable("EXTRA SINGLE USER");
                ContentValues cv = ContentMappers.userReviewedToValues(userReviewedItem);
                getContentResolver().insert(TruemeContract.UserReviewedTable.CONTENT_URI, cv);
                break;
            case 1: // insert multiple
                List<UserReviewedItem> userReviewedItemList = params.getParcelableArrayList("EXTRA MULTIPLE USERS");
                ContentValues cvList[] = ContentMappers.userReviewedListToValues(userReviewedItemList);
                getContentResolver().bulkInsert(TruemeContract.UserReviewedTable.CONTENT_URI, cvList);
                break;
        }
    }
}
