/*
 * Inserts and updates participant rows in the participant table from a background IntentService.
 * Three static entry points build a Bundle tagged with an operation type: 0 for a single insert, 1
 * for a list and 2 for an update. startOperation wraps the Bundle in an intent for this class.
 * onHandleIntent dispatches on that tag. The insert branches pair the server form id with each
 * participant through ContentMappers before calling insert or bulkInsert. The update branch
 * applies caller-supplied ContentValues to the rows matched by server participant id.
 */
package com.evvofen.trueme.sync.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.model.objects.ParticipantItem;

import java.util.ArrayList;
import java.util.List;

public class IntentServiceDbParticipant extends IntentService {
    public IntentServiceDbParticipant() {
        super("IntentServiceDbParticipant");
    }

    /**
     * The caller chooses the columns; the ContentValues travel in the intent as a parcelable and
     * are handed to update as received.
     */
    public static void  updateParticipant(Context context, long participantId, ContentValues contentValues)
    {
        Bundle params = new Bundle();
        // operation type 2: update
        params.putInt("DATABASE OPERATION TYPE", 2);
        params.putLong("EXTRA PARTICIPANT ID", participantId);
        params.putParcelable("EXTRA UPDATE CONTENT VALUES",contentValues);

        startOperation(context,params);

    }

    public static void insertParticipant(Context context, long formIdserver, ParticipantItem participantItem)
    {
        Bundle params = new Bundle();
        // operation type 0: insert single
        params.putInt("DATABASE OPERATION TYPE", 0);
        params.putLong("EXTRA FORM ID",formIdserver);
        params.putParcelable("EXTRA SINGLE PARTICIPANT", participantItem);

        startOperation(context, params);

    }

    public static void insertParticipants(Context context,long formIdServer,List<ParticipantItem> participantItemList)
    {
        Bundle  params = new Bundle();
        // operation type 1: insert multiple
        params.putInt("DATABASE OPERATION TYPE", 1);
        params.putLong("EXTRA FORM ID",formIdServer);
        // Copied into an ArrayList because the Bundle stores only ArrayLists of parcelables.
        params.putParcelableArrayList("EXTRA MULTIPLE PARTICIPANT", new ArrayList<>(participantItemList));

        startOperation(context,params);
    }

    private static void startOperation(Context context, Bundle params)
    {
        Intent intent = new Intent(context, IntentServiceDbParticipant.class);
        intent.putExtras(params);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle params = intent.getExtras();
        if(params == null)  return;

        // The default of 1 treats an intent with no type key as a batch insert.
        switch (params.getInt("DATABASE OPERATION TYPE" ,
                1))
        {
            case 0: // insert single
                long formIdServer = params.getLong("EXTRA FORM ID");
                ParticipantItem participantItem = params.getParcelable("EXTRA SINGLE PARTICIPANT");
                ContentValues value = ContentMappers.participantToValues(formIdServer,participantItem);
                getContentResolver().insert(TruemeContract.ParticipantTable.CONTENT_URI,value);
                break;
            case 1: // insert multiple
                // Switch cases share one scope, so this assigns the formIdServer local declared in
                // case 0 rather than declaring a new one.
                formIdServer = params.getLong("EXTRA FORM ID");
                ArrayList<ParticipantItem> participantItemList = params.getParcelableArrayList("EXTRA MULTIPLE PARTICIPANT");
                ContentValues cvList[] = ContentMappers.participantsToValues(formIdServer,participantItemList);
                getContentResolver().bulkInsert(TruemeContract.ParticipantTable.CONTENT_URI,cvList);
                break;
            case 2: // update
                long participantId = params.getLong("EXTRA PARTICIPANT ID");
                ContentValues contentValues = params.getParcelable("EXTRA UPDATE CONTENT VALUES");
                // participantId fills the ? in the selection, so for participant 42 the update
                // changes the rows whose participant_id_server is "42".
                String [] args = {String.valueOf(participantId)};
                getContentResolver().update(TruemeContract.ParticipantTable.CONTENT_URI,contentValues
                                            ,"participant_id_server = ?",
                        args);
                break;
        }

    }
}
