/*
 * Runs a short yes/no exchange about the app over up to two dialogs. With no argument it asks
 * whether the user likes the app, and either answer closes it and opens a new instance carrying
 * that answer. With true it asks for a store rating; with false it asks for improvement ideas by
 * email. Both follow-up stages show a don't-show-again row, and several paths set the
 * rating-dialog appearance preference to false. The same two styled buttons serve every stage;
 * only their text and click handlers change.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

public final class RatingFeedbackDialog extends DialogFragment {
    /**
     * The key under which show stores the answer and onCreateDialog reads it back.
     */
    private static String likeAppExtraKey = "EXTRA DOES LIKE THE APP";
    /**
     * null selects the first question; true and false select the follow-up stages.
     */
    private Boolean doesLikeApp = null;

    /**
     * Arguments are set only for a non-null value, so onCreateDialog leaves doesLikeApp null when
     * none were given.
     */
    public static void show(FragmentManager fm, Boolean doesLikeApp) {
        RatingFeedbackDialog instance = new RatingFeedbackDialog();
        if (doesLikeApp != null) {
            Bundle data = new Bundle();
            data.putBoolean(likeAppExtraKey, doesLikeApp);
            instance.setArguments(data);
        }
        instance.show(fm, "DialogRatingAppFeedback");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments exist only when show got a non-null answer, so the boolean read here is the
        // stored one, never a default.
        if (getArguments() != null)
            doesLikeApp = getArguments().getBoolean(likeAppExtraKey);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_yes_no, null);
        builder.setView(dialogView);

        TextView question = (TextView) dialogView.findViewById(R.id.tv_dialogYesNo_question);
        final Button no = (Button) dialogView.findViewById(R.id.btn_dialogYesNo_no);
        final Button yes = (Button) dialogView.findViewById(R.id.btn_dialogYesNo_yes);

        // The styling is queued with post so it runs on the UI thread after the current setup; yes
        // gets a pill filled with the accent color.
        yes.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(
                        getActivity(),
                        yes,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.colorAccent),
                        null,
                        null,
                        true);
            }
        });
        no.post(new Runnable() {
            @Override
            public void run() {
                // The no button gets a transparent fill, with 1 and the accent color passed as the
                // remaining styling arguments.
                ViewUtils.applyPillBackground(
                        getActivity(),
                        no,
                        R.color.transparent,
                        1,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.colorAccent), true);
            }
        });

        if (doesLikeApp == null) {
            question.setText(getString(R.string.dialog_like_app_question));
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current dialog is dismissed first, then a fresh instance is shown with
                    // the answer false, which leads to the improvement question.
                    RatingFeedbackDialog.this.getDialog().dismiss();
                    RatingFeedbackDialog.show(getActivity().getSupportFragmentManager(), false);
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingFeedbackDialog.this.getDialog().dismiss();
                    RatingFeedbackDialog.show(getActivity().getSupportFragmentManager(), true);
                }
            });
        } else {
            LinearLayout dontShowMsg = (LinearLayout) dialogView.findViewById(R.id.layout_dialogYesNo_dontShowMsg);
            final CheckBox dontShow = (CheckBox) dialogView.findViewById(R.id.cb_dialogYesNo);
            dontShowMsg.setVisibility(View.VISIBLE);

            // The null case was handled above, so doesLikeApp is unboxed here.
            if (doesLikeApp) {
                question.setText(getString(R.string.dialog_rate_app_question));
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining writes the preference only when the checkbox is ticked;
                        // otherwise no preference is written.
                        if (dontShow.isChecked())
                            AppPreferences.PreferenceStore.putBoolean(getActivity(), "SP RATING DIALOG APPEARANCE", false);
                        RatingFeedbackDialog.this.getDialog().dismiss();
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RatingFeedbackDialog.this.getDialog().dismiss();
                        // Agreeing to rate writes false whatever the checkbox says, then opens the
                        // app's store listing.
                        AppPreferences.PreferenceStore.putBoolean(getActivity(), "SP RATING DIALOG APPEARANCE", false);
                        AppUtils.openUrl(getActivity(), "https://play.google.com/store/apps/details?id=com.evvofen.trueme.free&hl=en");
                    }
                });
            } else {
                question.setText(getString(R.string.dialog_improve_app_question));
                // This is written as soon as the stage is built, before any button is pressed, so
                // the checkbox has no effect in this stage.
                AppPreferences.PreferenceStore.putBoolean(getActivity(), "SP RATING DIALOG APPEARANCE", false);

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RatingFeedbackDialog.this.getDialog().dismiss();
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RatingFeedbackDialog.this.getDialog().dismiss();
                        // Opens an email to the app address from resources, with a fixed subject
                        // and an empty body.
                        AppUtils.sendEmail(getActivity(), getString(R.string.truemeapp_email), "Improvement Suggestions", "");
                    }
                });
            }
        }

        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));

        return dialog;
    }

}
