/*
 * Shows a one-button alert that names a form. show() puts the form into the fragment's arguments
 * under "EXTRA FORM ITEM", and onCreateDialog reads it back from there, so the dialog can be
 * rebuilt from its arguments when the fragment is recreated.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;

/**
 * Tells the user that the form just created is now the active one, the form the main screen shows.
 */
public final class ActiveFormDialog extends DialogFragment {

    public static void show(FragmentManager fm, FormItem form) {
        ActiveFormDialog instance = new ActiveFormDialog();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA FORM ITEM", form);
        instance.setArguments(args);
        instance.show(fm, "dialogActiveForm");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If no form comes back, the message is filled with an empty name instead of failing on a
        // null.
        FormItem form = getArguments().getParcelable("EXTRA FORM ITEM");
        // The OK button has no listener, so pressing it only closes the alert.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_active_form)
                .setMessage(getString(R.string.msg_active_form, form == null ? "" : form.getFormName()))
                .setPositiveButton(R.string.action_ok, null)
                .create();
    }
}
