/*
 * Lets the user pick the app language from a fixed list. If the choice differs from the current
 * one, it stores the choice's position and restarts the process into the main activity. Names and
 * codes come from two parallel string arrays, so one list position indexes both. Back press and
 * outside touch are blocked, and a tap on the current language only closes the dialog. Both a tap
 * and onCancel pass through markFirstLanguageDialogShown, which updates the first-run preference.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

public final class LanguageDialog extends DialogFragment {
    public static void show(FragmentManager fm) {
        LanguageDialog instance = new LanguageDialog();
        instance.show(fm, "dialogLanguage");
    }

    /**
     * Writes false under the first-language-dialog key only when AppPreferences reports that flag
     * as set, so calls after the first change nothing.
     */
    private static void markFirstLanguageDialogShown() {
        if (AppPreferences.isFirstLanguageDialogShown(FacebookSdk.getApplicationContext())) {
            AppPreferences.PreferenceStore.putBoolean(FacebookSdk.getApplicationContext(), "SP FIRST LANGUAGE DIALOG", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewUtils.applySavedTheme(getActivity());

        Resources res = FacebookSdk.getApplicationContext().getResources();
        final String[] languages = res.getStringArray(R.array.languages);
        // languages and language_codes must have the same length and order, because the tapped
        // position indexes both.
        final String[] languageCodes = res.getStringArray(R.array.language_codes);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_dialog_language, languages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv_dialogIsLan = (TextView) view.findViewById(R.id.tv_dialogLanguage_lan);
                tv_dialogIsLan.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.touch_selector_transparent));
                return view;
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.title_language_selection))
                .setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                markFirstLanguageDialogShown();
                                // The stored position, 0 by default, is turned into a code through
                                // AppUtils and compared with the code at the tapped index; for
                                // example, picking the row already stored gives equal codes and
                                // just dismisses.
                                String currLangCode = AppUtils.getLanguageCode(FacebookSdk.getApplicationContext(), AppPreferences.PreferenceStore.getInt(FacebookSdk.getApplicationContext(), "SP CURRENT LANGUAGE POSITION", 0));
                                if (!languageCodes[which].equals(currLangCode)) {
                                    // The position is saved before the restart so it is already in
                                    // the preferences when the new process starts.
                                    AppPreferences.PreferenceStore.putInt(FacebookSdk.getApplicationContext(), "SP CURRENT LANGUAGE POSITION", which);
                                    Intent intent = new Intent(FacebookSdk.getApplicationContext(), ActivityMain.class);
                                    // triggerRebirth launches the intent in a fresh process and
                                    // ends this one, so nothing after it runs in this dialog.
                                    ProcessPhoenix.triggerRebirth(FacebookSdk.getApplicationContext(), intent);
                                } else
                                    dismiss();
                            }
                        });
        AlertDialog languageDialog = builder.create();
        languageDialog.show();
        languageDialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));

        // With back press and outside touch both blocked, a list tap is the way out.
        setCancelable(false);
        languageDialog.setCanceledOnTouchOutside(false);
        return languageDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        markFirstLanguageDialogShown();
    }
}
