/*
 * Lists the activities that accept an image/png send and starts the one the user taps with that
 * same intent, aimed at it by class name. newInstance stores the image path in the arguments.
 * onCreateDialog builds the send intent first, then asks the package manager which activities can
 * take it. The results go to AdapterShareChoices inside a RecyclerView that serves as the dialog's
 * view. The adapter and the click handler share one targets list, so a row's position picks its
 * activity.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.adapters.AdapterShareChoices;

import java.io.File;
import java.util.List;

/**
 * Lists the apps that take an image and sends the captured image file to the one picked.
 */
public final class ShareDialogFragment extends DialogFragment {

    public static ShareDialogFragment newInstance(String imagePath) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA IMAGE PATH", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final String imagePath = getArguments().getString("EXTRA IMAGE PATH");
        final Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        // The capture gives no path when the file could not be written: nothing is attached then.
        if (imagePath != null) {
            // The file is exposed through the app's FileProvider authority (the package name plus
            // ".fileprovider") rather than as a file Uri, and the read-grant flag lets the chosen
            // app open it.
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", new File(imagePath)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // With flag 0 the query is not limited to default-category activities.
        final List<ResolveInfo> targets = activity.getPackageManager().queryIntentActivities(send, 0);

        RecyclerView choices = new RecyclerView(activity);
        choices.setLayoutManager(new LinearLayoutManager(activity));
        choices.setAdapter(new AdapterShareChoices(activity, targets.toArray(),
                new AdapterShareChoices.ShareChoiceListener() {
                    @Override
                    public void onShareChoiceClick(AdapterShareChoices.AdapterShareChoicesViewHolder holder) {
                        // The adapter was given this same list as an array, so the holder's
                        // adapter position indexes targets directly: tapping the third row starts
                        // targets.get(2).
                        ActivityInfo target = targets.get(holder.getAdapterPosition()).activityInfo;
                        // Copying send keeps the stream extra and the read grant. setClassName
                        // then sends it straight to the tapped activity with no chooser, and
                        // dismiss closes the list afterwards.
                        startActivity(new Intent(send).setClassName(target.packageName, target.name));
                        dismiss();
                    }
                }));

        return new AlertDialog.Builder(activity)
                .setTitle(R.string.title_share_image)
                .setView(choices)
                .create();
    }
}
