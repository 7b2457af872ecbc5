/*
 * Writes forms to the form table in the background, either one at a time or as a batch. insertForm
 * and insertForms each tag a Bundle with an operation type and a form payload, and startOperation
 * wraps that Bundle in an intent aimed at this service. onHandleIntent switches on the type, turns
 * the payload into ContentValues through ContentMappers, and calls insert for the single case or
 * bulkInsert for the list. The key strings must match exactly between the senders and
 * onHandleIntent, because the payload is found only by key.
 */
package com.evvofen.trueme.sync.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.model.objects.FormItem;

import java.util.ArrayList;
import java.util.List;

public class IntentServiceDBForm extends IntentService {

    public IntentServiceDBForm() {
        super("IntentServiceDBForm");
    }

    /**
     * Both public entry points go through this method, so their intents always target this service
     * class.
     */
    private static void startOperation(Context context , Bundle params)
    {
        Intent intent = new Intent(context, IntentServiceDBForm.class);
        intent.putExtras(params);
        context.startService(intent);
    }

    public static void insertForm(Context context , FormItem formItem)
    {
        Bundle params = new Bundle();
        // operation type 0: insert single
        params.putInt("DATABASE OPERATION TYPE", 0);
        params.putParcelable("EXTRA SIGNLE FORM",formItem);

        startOperation(context,params);
    }

    public static void insertForms(Context context , List<FormItem> formList)
    {
        Bundle params = new Bundle();
        // operation type 1: insert multiple
        params.putInt("DATABASE OPERATION TYPE", 1);
        // Copied into an ArrayList because the Bundle stores only ArrayLists of parcelables.
        params.putParcelableArrayList("EXTRA MULTIPLE FORMS", new ArrayList<>(formList));

        startOperation(context,params);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle params = intent.getExtras();
        if(params == null) return;
        // getInt returns 0 when the key is absent, so an intent without a type takes the
        // single-insert branch.
        switch (params.getInt("DATABASE OPERATION TYPE"))
        {
            case 0 : // insert single
                FormItem formItem = params.getParcelable("EXTRA SIGNLE FORM");
                ContentValues cv = ContentMappers.formToValues(formItem);
                getContentResolver().insert(TruemeContract.FormTable.CONTENT_URI,cv);
                break;
            case 1 : // insert multiple
                ArrayList<FormItem> formsList = params.getParcelableArrayList("EXTRA MULTIPLE FORMS");
                ContentValues cvList[] = ContentMappers.formsToValues(formsList);
                getContentResolver().bulkInsert(TruemeContract.FormTable.CONTENT_URI, cvList);
                break;
        }
    }
}
