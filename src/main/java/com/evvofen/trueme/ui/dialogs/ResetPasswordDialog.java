/*
 * Collects an email address and asks the account API to send a password-reset message, showing
 * progress until the answer comes back over EventBusBridge. The fragment registers for events when
 * the dialog is created and unregisters on dismiss, so onMessageEvent only receives BooleanHolder
 * results while the dialog exists. A send tap checks connectivity and the address, disables the
 * send button and shows the progress bar. The event handler restores both and closes the dialog on
 * success.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.AccountApiClient;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.FormNameValidator;
import com.evvofen.trueme.util.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ResetPasswordDialog extends DialogFragment {
    /**
     * These are fields rather than locals because onMessageEvent must reach them after
     * onCreateDialog returns.
     */
    private ProgressBar progressBar;
    private Button sendButton;

    public static void show(FragmentManager fragmentManager) {
        ResetPasswordDialog instance = new ResetPasswordDialog();
        instance.show(fragmentManager, "DialogResetPassword");
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Registration happens before any request can be sent, so no answer from postResetPassword
        // is missed.
        EventBusBridge.register(this);

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_reset_password, null);
        builder.setView(dialogView);

        final MaterialEditText emailView = (MaterialEditText) dialogView.findViewById(R.id.et_dialog_passwordReset);
        final Button cancel = (Button) dialogView.findViewById(R.id.btn_dialog_resetPassword_cancel);
        sendButton = (Button) dialogView.findViewById(R.id.btn_dialog_resetPassword_send);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.dialogReset_progressbar);

        sendButton.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(
                        getActivity(), sendButton,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.colorAccent),
                        null,
                        null, true);
            }
        });
        cancel.post(new Runnable(){
            @Override
            public void run() {
                ViewUtils.applyPillBackground(
                        getActivity(), cancel,
                        R.color.transparent,
                        1,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.colorAccent), true);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast appears; the controls stay as they are and
                // nothing is sent.
                if (!AppUtils.isNetworkAvailable(getActivity()))
                    ViewUtils.showShortToast(getActivity(), getString(R.string.error_no_connection));
                else {
                    progressBar.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(false);
                    // validateEmail returns 0 for an acceptable address; any other value counts as
                    // invalid.
                    boolean isInfoComplete = FormNameValidator.validateEmail(emailView.getText().toString()) == 0;
                    // For a valid address the request is sent, and the button stays disabled until
                    // onMessageEvent runs.
                    if (isInfoComplete)
                        new AccountApiClient(getActivity()).postResetPassword(emailView.getText().toString());
                    else {
                        emailView.setError(getString(R.string.error_email_invalid));
                        // No request is sent, so restore the controls for another try
                        progressBar.setVisibility(View.GONE);
                        sendButton.setEnabled(true);
                    }
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This matches the register call in onCreateDialog; each dismissal ends event delivery to
        // this fragment.
        EventBusBridge.unregister(this);
    }

    /**
     * Delivered on the main thread, so the views can be changed directly. A true flag shows the
     * sent message and closes the dialog; false shows a failure toast and leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.BooleanHolder event) {
        sendButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        if (event.flag) {
            ViewUtils.showShortToast(getActivity(), getString(R.string.reset_password_sent_msg));
            dismiss();
        } else
            ViewUtils.showShortToast(getActivity(), getString(R.string.reset_password_failed_msg));
    }
}
