/*
 * Hosts the list of forms. It applies the saved theme and language, sets a toolbar with an up
 * button, and adds a FragmentForms to its container on first creation only. Permission results are
 * passed on to that fragment by its tag, and banner ads are set up and loaded only when the stored
 * preference turns them on.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.fragments.FragmentForms;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;
import com.evvofen.trueme.data.AppPreferences.PreferenceStore;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityForms extends AppCompatActivity {
    @BindView(R.id.adview_banner)
    AdView mBannerAdView;
    @BindView(R.id.toolbar_general)
    Toolbar mToolbar;
    private boolean adsVisible;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the inflated layout uses it.
        ViewUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(), PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));
        setContentView(R.layout.activity_forms);
        ButterKnife.bind(this);
        adsVisible = PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_forms));

        // Skipped on recreation because the fragment manager restores the fragment itself. The tag
        // must match the lookup in onRequestPermissionsResult.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container_forms, new FragmentForms(), "COMMENTS FRAGMENT").commit();

        if (adsVisible) {
            AdHelper.init(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdHelper.destroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelper.pause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If the fragment is not attached, the result is dropped without error.
        FragmentForms fragment = (FragmentForms) getSupportFragmentManager().findFragmentByTag("COMMENTS FRAGMENT");
        if (fragment != null)
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the banner load depends on the ads preference. AdHelper.resume runs on every
        // resume, just as pause runs on every pause.
        if (adsVisible) {
            AdHelper.loadBannerAd(this, mBannerAdView);
        }
        AdHelper.resume(this);
    }
}
