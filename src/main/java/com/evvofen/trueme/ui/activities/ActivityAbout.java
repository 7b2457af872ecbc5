/*
 * Shows the about screen after applying the saved theme, language and font wrapping. The view
 * binding wires a terms button and an email view to the two click handlers, which open an email
 * composer and a web page.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityAbout extends AppCompatActivity {
    @BindView(R.id.btn_about_termsConditions)
    Button mTermsAndConditionsBtn;
    @BindView(R.id.toolbar_general)
    Toolbar mToolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the font library act on every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views inflate with it.
        ViewUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        // This runs before setContentView so layout strings resolve in the saved language;
        // position 0 is used when none is stored.
        LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(), AppPreferences.PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // Posting defers the background until the button has been attached and laid out.
        mTermsAndConditionsBtn.post(new Runnable() {
            @Override
            public final void run() {
                ViewUtils.applyPillBackground(ActivityAbout.this, mTermsAndConditionsBtn, R.color.colorAccent, null, null, true);
            }
        });
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OnClick
    public void onEvvofenEmailClicked() {
        AppUtils.sendEmail(this, getString(R.string.evvofen_email), "", "");
    }

    @OnClick
    public void onTermsAndConditionsClicked() {
        AppUtils.openUrl(this, "https://docs.google.com/document/d/TERMS_DOCUMENT_ID/edit");
    }
}
