/*
 * Asks for the current password, a new one and its confirmation, and checks them in order. On
 * success it hands the new password to other components through EventBusBridge and closes. The
 * expected current password arrives in the arguments from showDialog. Each failed check marks the
 * field at fault with an error and returns, leaving the dialog open for another attempt.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.util.FormNameValidator;
import com.evvofen.trueme.util.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class PasswordEditDialog extends DialogFragment {
    public static void showDialog(FragmentManager fragmentManager, String oldPassword) {
        Bundle dialogData = new Bundle();
        dialogData.putString("EXTRA CURRENT PASSWORD", oldPassword);

        PasswordEditDialog instance = new PasswordEditDialog();
        instance.setArguments(dialogData);
        instance.show(fragmentManager, "passwordEditDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The typed old password must match this value exactly, so the caller must pass the
        // password currently in effect.
        final String oldPassword = getArguments().getString("EXTRA CURRENT PASSWORD");

        // Bind views to layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_password_edit));
        builder.setView(R.layout.dialog_password_edit);
        final AlertDialog passwordEditDialog = builder.create();
        // show runs before the findViewById calls because a layout given by resource id is only
        // inflated once the dialog is shown; before that the lookups find nothing.
        passwordEditDialog.show();

        passwordEditDialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));

        final MaterialEditText oldPassword_et = (MaterialEditText) passwordEditDialog.findViewById(R.id.et_settingsAccount_password_old);
        final MaterialEditText newPassword_et = (MaterialEditText) passwordEditDialog.findViewById(R.id.et_settingsAccount_password_new);
        final MaterialEditText confirmedPassword_et = (MaterialEditText) passwordEditDialog.findViewById(R.id.et_settingsAccount_password_confirm);

        ImageButton done_ib = (ImageButton) passwordEditDialog.findViewById(R.id.ib_passwordEdit_done);
        done_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden for all three fields before checking, whichever one has
                // focus.
                ViewUtils.toggleSoftKeyboard(getActivity(), oldPassword_et, false);
                ViewUtils.toggleSoftKeyboard(getActivity(), newPassword_et, false);
                ViewUtils.toggleSoftKeyboard(getActivity(), confirmedPassword_et, false);
                String oldPassword_s = oldPassword_et.getText().toString();
                String newPassword_s = newPassword_et.getText().toString();
                String confirmedPassword_s = confirmedPassword_et.getText().toString();
                if (!oldPassword_s.equals(oldPassword)) {
                    oldPassword_et.setError(getString(R.string.error_password_wrong));
                    return;
                }
                // validatePassword returns 1 for a too-short password and 2 for an invalid one;
                // any other value lets the checks continue.
                int passwordValidity_i = FormNameValidator.validatePassword(newPassword_s);
                if (passwordValidity_i == 1) {
                    // The value 6 fills the placeholder of the short-password message.
                    newPassword_et.setError(getString(R.string.error_password_short, "6"));
                    return;
                }
                if (passwordValidity_i == 2) {
                    newPassword_et.setError(getString(R.string.error_password_invalid));
                    return;
                }
                if (!newPassword_s.equals(confirmedPassword_s)) {
                    confirmedPassword_et.setError(getString(R.string.error_password_match));
                    return;
                }

                // Only the new password is posted; whatever subscribes decides what to do with it,
                // and the dialog closes without waiting for a reply.
                EventBusBridge.post(new EventBusBridge.StringHolder(newPassword_s));

                passwordEditDialog.dismiss();  // No errors.
            }
        });

        return passwordEditDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
