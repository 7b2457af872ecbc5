/*
 * Shows a premium message whose accent pill opens the premium activity and closes the dialog.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.activities.ActivityPremium;
import com.evvofen.trueme.util.ViewUtils;

public final class VideoPromptDialog extends DialogFragment {
    public static void show(FragmentManager fm) {
        VideoPromptDialog instance = new VideoPromptDialog();
        instance.show(fm, "DialogVideoPrompt");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The layout is inflated with a null parent; the builder then installs it as the dialog's
        // content.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_premium_msg, null);
        builder.setView(dialogView);

        final LinearLayout goPremium_layout = (LinearLayout) dialogView.findViewById(R.id.layout_dialog_goPremium);
        // Queued with post so the pill background, in the theme's accent color, is applied after
        // the current setup finishes.
        goPremium_layout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(
                        getActivity(),
                        goPremium_layout,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.colorAccent),
                        null,
                        null, true);
            }
        });
        goPremium_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The premium activity starts before the dialog is dismissed; getDialog returns
                // the dialog built below.
                startActivity(new Intent(getActivity(), ActivityPremium.class));
                getDialog().dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // The dialog is shown before returning so its window exists when the background is
        // replaced with the themed resource.
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));

        return dialog;
    }
}
