/*
 * UnlockDialog is a holder that cannot be instantiated, not a fragment itself. Its show() creates
 * the nested UnlockDialogFragment, stores the message under KEY_MESSAGE in the fragment's
 * arguments and shows it under the tag "DialogUnlock". The fragment reads the message back when it
 * builds the alert. One listener serves both buttons and posts a MessageHolder through
 * EventBusBridge carrying the text of the button that was clicked.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.sync.EventBusBridge;

/**
 * Shows why a feature is locked and offers two ways to unlock it: a rewarded video or Premium.
 * The chosen button's text is posted as a MessageHolder; the watch_video text asks for the video.
 */
public final class UnlockDialog {
    private static final String KEY_MESSAGE = "KEY MESSAGE";

    private UnlockDialog() {
    }

    public static void show(FragmentManager fm, String message) {
        UnlockDialogFragment dialog = new UnlockDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        dialog.show(fm, "DialogUnlock");
    }

    /**
     * The fragment is public and static with the default constructor, as the framework needs to
     * recreate it from its arguments.
     */
    public static final class UnlockDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Each label is read once and used both as the button text and as the posted message.
            // Subscribers that compare the posted text against these strings therefore match the
            // buttons exactly.
            final String watchVideo = getString(R.string.watch_video);
            final String goPremium = getString(R.string.dialogVideo_go_premium);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only two buttons are set, so any click other than the positive one comes
                    // from the Premium button.
                    EventBusBridge.post(new EventBusBridge.MessageHolder(
                            which == DialogInterface.BUTTON_POSITIVE ? watchVideo : goPremium));
                }
            };
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialogVideo_title)
                    .setMessage(getArguments().getString(KEY_MESSAGE))
                    .setPositiveButton(watchVideo, listener)
                    .setNegativeButton(goPremium, listener)
                    .create();
        }
    }
}
