/*
 * Shows a titled list of form names and, when the user taps one, shares that form with the user
 * name and photo id given to show, then closes. show packs these values into the fragment
 * arguments. onCreateDialog reads them back, builds one label per form in array order, and maps
 * the tapped position back to the form at the same index.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.util.ViewUtils;

public final class FormSelectionDialog extends DialogFragment {
    /**
     * Each value is stored only when non-null. forms must be supplied, because onCreateDialog
     * sizes the name list from it without a check.
     */
    public static void show(FragmentManager fm, String nameOnClipping, Long photoId, FormItem[] forms) {
        FormSelectionDialog instance = new FormSelectionDialog();
        Bundle args = new Bundle();
        if (nameOnClipping != null)
            args.putString("USER_NAME", nameOnClipping);
        if (photoId != null)
            args.putLong("PHOTO ID", photoId);
        if (forms != null)
            args.putParcelableArray("FORMS", forms);
        instance.setArguments(args);
        instance.show(fm, "dialogForm");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Applies the stored theme to the host activity before any view of this dialog is built.
        ViewUtils.applySavedTheme(getActivity());
        Bundle bundle = getArguments();
        final String userName = bundle.getString("USER_NAME");
        // getLong returns 0 when no id was stored, so a null photoId given to show arrives here as
        // 0, not null.
        final Long photoId = bundle.getLong("PHOTO ID");

        final FormItem[] formItems = (FormItem[]) bundle.getParcelableArray("FORMS");
        // Labels keep the array order, so the position passed to the click handler indexes the
        // same FormItem.
        String[] formNames = new String[formItems.length];
        for (int i = 0; i < formItems.length; i++)
            formNames[i] = formItems[i].getFormName();

        ArrayAdapter<String> formListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_dialog_form, formNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView formNameTV = (TextView) view.findViewById(R.id.tv_dialogForm);
                // Every row, whether new or recycled, gets the transparent touch selector as the
                // background of its text view.
                formNameTV.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.touch_selector_transparent));
                return view;
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.title_form_selection))
                .setAdapter(formListAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The share uses the form at the tapped index together with the values
                        // read from the arguments, and the dialog closes afterwards.
                        ViewUtils.shareForm(getActivity(), userName, photoId, formItems[which].getFormId());
                        dismiss();
                    }
                });
        AlertDialog formsDialog = builder.create();
        // The dialog is shown before its window background is replaced with the themed resource
        // that ViewUtils supplies.
        formsDialog.show();
        formsDialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));
        return formsDialog;
    }
}
