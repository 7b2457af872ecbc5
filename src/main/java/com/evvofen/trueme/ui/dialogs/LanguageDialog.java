package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.b.l;
import android.support.v4.b.r;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.d_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.k;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

public final class LanguageDialog extends l {
    public static void show(r fm) {
        LanguageDialog instance = new LanguageDialog();
        instance.a(fm, "dialogLanguage");
    }

    /**
     * Writes false under "SP FIRST LANGUAGE DIALOG" only when the preference check reports true.
     * Otherwise nothing is written.
     */
    private static void markFirstLanguageDialogShown() {
        if (AppPreferences.isFirstLanguageDialogShown(k.f())) {
            AppPreferences.PreferenceStore.putBoolean(k.f(), "SP FIRST LANGUAGE DIALOG", false);
        }
    }

    @Override
    public Dialog a() {
        ViewUtils.applySavedTheme(getActivity());

        Resources res = k.f().getResources();
        final String[] languages = res.getStringArray(R.array.languages);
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

        final d_2.a_2 builder = new d_2.a_2(getActivity())
                .a(getString(R.string.title_language_selection))
                .a(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs before the comparison so the flag is updated on every pick,
                                // including one that leads to a restart.
                                markFirstLanguageDialogShown();
                                // The stored position is turned into a code, and codes are
                                // compared rather than positions. R.array.languages and
                                // R.array.language_codes must stay index-aligned for this to pick
                                // the right code.
                                String currLangCode = AppUtils.getLanguageCode(k.f(), AppPreferences.PreferenceStore.getInt2(k.f(), "SP CURRENT LANGUAGE POSITION", 0));
                                if (!languageCodes[which].equals(currLangCode)) {
                                    // The new position is saved before the restart so it is read
                                    // back when the app starts again.
                                    AppPreferences.PreferenceStore.putInt(k.f(), "SP CURRENT LANGUAGE POSITION", which);
                                    Intent intent = new Intent(k.f(), ActivityMain.class);
                                    // Restarts the process into ActivityMain so the chosen
                                    // language applies from a fresh start.
                                    ProcessPhoenix.triggerRebirth(k.f(), intent);
                                } else
                                    a(false);
                            }
                        });
        d_2 languageDialog = builder.a();
        languageDialog.show();
        languageDialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));

        // Back and outside touches do not close the dialog, so picking a list item is the usual
        // way out.
        languageDialog.setCancelable(false);
        languageDialog.setCanceledOnTouchOutside(false);
        return languageDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel also marks the first-language dialog as shown.
        markFirstLanguageDialogShown();
    }
}
