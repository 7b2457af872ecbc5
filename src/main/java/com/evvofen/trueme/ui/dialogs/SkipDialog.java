package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.util.ViewUtils;

/**
 * Asks whether to go on without an account. The answer is posted as a MessageHolder: the
 * action_continue text goes on without an account, the action_sign_up text opens sign-up
 * (FragmentWelcome compares the text).
 */
public final class SkipDialog extends DialogFragment {

    public static void show(FragmentManager fm) {
        new SkipDialog().show(fm, "dialogSkip");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBusBridge.post(new EventBusBridge.MessageHolder(getString(
                        which == DialogInterface.BUTTON_POSITIVE ? R.string.action_continue : R.string.action_sign_up)));
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.skip_dialog_msg)
                .setPositiveButton(R.string.action_continue, listener)
                .setNegativeButton(R.string.action_sign_up, listener)
                .create();
        dialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));
        return dialog;
    }
}
