/*
 * Hosts a questionnaire fragment for one form id taken from the launching intent, with an optional
 * banner ad. It also clears focus and hides the soft keyboard when a touch starts outside the
 * focused text field.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.fragments.FragmentQuestionnaire;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityQuestionnaire extends AppCompatActivity {
    private boolean bannerAdsVisible;

    @BindView(R.id.adview_banner)
    AdView mBannerAdView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hide the keyboard when touching outside the focused text field
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a down event is checked, so a drag that begins inside the field keeps focus.
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // The field's visible rectangle is tested against the touch's raw coordinates, and
                // a touch inside it leaves focus and the keyboard alone.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so a tap outside the field both hides the keyboard and
        // reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Always apply the set theme before calling super method */
        ViewUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);

        LocaleApplier.apply(this.getBaseContext(),
                AppUtils.getLanguageCode(this.getBaseContext(),
                        AppPreferences.PreferenceStore.getInt(this.getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));

        setContentView(R.layout.activity_questionnaire);

        ButterKnife.bind(this);

        bannerAdsVisible = AppPreferences.PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);

        // Get the current form id and replace the container fragment
        Intent i = getIntent();
        // Stays -1 when there is no intent or no form id extra, and is passed to the fragment
        // unchanged.
        long formId = -1;
        if (i != null)
            formId = i.getLongExtra("EXTRA FORM ID", -1);

        // On recreation the restored fragment is kept, so the form id is read but not reapplied.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_questionnaire,
                            FragmentQuestionnaire.newInstance(formId),
                            "FRAGMENT QUESTIONNAIRE")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdsVisible)
            AdHelper.loadBannerAd(this, mBannerAdView);
    }
}
