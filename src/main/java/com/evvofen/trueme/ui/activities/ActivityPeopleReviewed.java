/*
 * Hosts FragmentPeopleReviewed under a toolbar with Up enabled, plus an optional banner ad.
 * onCreate applies the saved theme before super, then the saved language before inflating the
 * layout. It then binds views, reads the banner flag and adds the fragment only on a fresh start.
 * onResume loads the banner whenever that flag is set.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.fragments.FragmentPeopleReviewed;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityPeopleReviewed extends AppCompatActivity {

    private boolean bannerAdsVisible;

    @BindView(R.id.toolbar_general)
    Toolbar mToolbar;

    @BindView(R.id.adview_banner)
    AdView mBannerAdView;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Always apply the set theme before calling super method */
        ViewUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);

        // Language position 0 is the default when nothing is stored. The code it maps to is
        // applied to the base context before setContentView.
        LocaleApplier.apply(this.getBaseContext(),
                AppUtils.getLanguageCode(this.getBaseContext(),
                        AppPreferences.PreferenceStore.getInt(this.getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));

        setContentView(R.layout.activity_people_reviewed);

        // Follows setContentView, because mToolbar and mBannerAdView are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        bannerAdsVisible = AppPreferences.PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);

        // Skipped on recreation, since the fragment manager restores the fragment already in the
        // container and a second one would be a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_people_reviewed,
                            new FragmentPeopleReviewed(),
                            "PEOPLE REVIEWED FRAGMENT")
                    .commit();
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdsVisible)
            AdHelper.loadBannerAd(this, mBannerAdView);
    }

}
