/*
 * Shows a URL in an alert and, when the positive button is pressed, sends that URL as plain text
 * through the system chooser. newInstance stores the URL in the arguments and onCreateDialog reads
 * it back, so create the fragment through newInstance. It extends the framework DialogFragment
 * from android.app, not the support-library one, so it is shown with a framework FragmentManager.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evvofen.trueme.free.R;

/**
 * Shows a form's share link and hands it to the app the user picks.
 */
public final class MessageDialogFragment extends DialogFragment {

    public static MessageDialogFragment newInstance(String url) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The URL is final so the click listener below can capture it, and it is both the text
        // shown and the text sent.
        final String url = getArguments().getString("EXTRA URL");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_share_link)
                .setMessage(url)
                .setPositiveButton(R.string.action_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, url);
                        // A chooser is used so the user picks the receiving app each time, under
                        // the same share-link title the dialog uses.
                        startActivity(Intent.createChooser(send, getString(R.string.title_share_link)));
                    }
                })
                .create();
    }
}
