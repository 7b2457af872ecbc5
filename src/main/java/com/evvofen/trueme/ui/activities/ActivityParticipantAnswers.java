/*
 * Shows one participant's answers in a fragment, under a toolbar and with an optional banner ad,
 * and may first show an interstitial ad. onCreate applies the theme and saved language and bumps a
 * stored open counter to decide on the interstitial. It then inflates the layout, binds views,
 * reads the parent name and result data from the intent, and hands the result data to
 * FragmentParticipantAnswers. The parent name set here drives Up navigation, and the banner flag
 * set here is checked on every resume.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.ParticipantResultExtras;
import com.evvofen.trueme.ui.fragments.FragmentParticipantAnswers;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityParticipantAnswers extends AppCompatActivity {

    /**
     * Read once in onCreate from the banner visibility preference, which defaults to false;
     * onResume checks it each time.
     */
    private boolean bannerAdsVisible;

    // Holds the result data passed to this activity
    private ParticipantResultExtras resultExtras;

    // The activity name of the activity from which this result is started
    private String parentActivityName;

    @BindView(R.id.adview_banner)
    AdView mBannerAdView;

    @BindView(R.id.toolbar_general)
    Toolbar mToolbar;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public Intent getParentActivityIntent() {
        Intent i;
        // Up goes to ActivityPeopleReviewed only when opened from it. Any other or
        // missing parent name goes to ActivityMain.
        if (parentActivityName != null && parentActivityName.equals(ActivityPeopleReviewed.class.getSimpleName()))
            i = new Intent(this, ActivityPeopleReviewed.class);
        else
            i = new Intent(this, ActivityMain.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing parent in the task forward and removes the
        // activities above it, instead of stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       /* Always apply the set theme before calling super method */
        ViewUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);

        // The stored language position (default 0) is turned into a code by AppUtils and applied
        // after super.onCreate and before setContentView, so the layout is inflated after the
        // language is set.
        LocaleApplier.apply(this.getBaseContext(),
                AppUtils.getLanguageCode(this.getBaseContext(),
                        AppPreferences.PreferenceStore.getInt(this.getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));

        // Show an interstitial ad every few opened results
        int resultsOpenedCount = AppPreferences.PreferenceStore.getInt(this, "SP SINGLE REVIEWS OPENED COUNT", 0) + 1;
        // A stored frequency of 0, the default, turns the interstitial off and also keeps the
        // modulo below from dividing by zero.
        int showAfter = AppPreferences.PreferenceStore.getInt(this, "SP INTERSTITIAL ADS FREQ SINGLE OPENS", 0);
        // The count is saved on every open, whether or not an ad is shown, so it keeps growing
        // across launches.
        AppPreferences.PreferenceStore.putInt(this, "SP SINGLE REVIEWS OPENED COUNT", resultsOpenedCount);

        // Example: with showAfter 3, opens 3, 6 and 9 qualify, while 1, 2, 4 and 5 do not.
        if (showAfter != 0 && (resultsOpenedCount % showAfter) == 0) {
            InterstitialAd interstitialAd = AdHelper.interstitialAd;
            // An ad that is not yet loaded is skipped for this open, and since the counter has
            // already moved on, the next chance comes at the next multiple.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                AdHelper.showInterstitial(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Load another ad for next display
                        AdHelper.loadInterstitialAd();
                    }
                });
            }
        }

        setContentView(R.layout.activity_reviewer_results);

        // Binding must follow setContentView, because it looks up mToolbar and mBannerAdView in
        // the inflated layout.
        ButterKnife.bind(this);

        // Get the parent activity name
        if (getIntent() != null)
            parentActivityName = getIntent().getStringExtra("EXTRA ACTIVITY PARENT NAME");

        bannerAdsVisible = AppPreferences.PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);

        // Get the result data from the intent
        if (getIntent() != null && getIntent().hasExtra("REVIEW SINGLE REVIEWER DATA"))
            resultExtras = getIntent().getParcelableExtra("REVIEW SINGLE REVIEWER DATA");

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // resultExtras is null when the intent lacks the extra, and that null is passed on to
            // the fragment as is.
            args.putParcelable("REVIEW SINGLE REVIEWER DATA", resultExtras);

            FragmentParticipantAnswers fragment = new FragmentParticipantAnswers();
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_review_single,
                            fragment,
                            "PARTICIPANT RESULTS FRAGMENT")
                    .commit();
        }

        String toolbarTitle = getString(R.string.app_name);

        // Without result data the title stays as the app name.
        if (resultExtras != null)
            toolbarTitle = resultExtras.getReviewTitle();

        // getSupportActionBar is only dereferenced after setSupportActionBar has installed
        // mToolbar as the action bar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(toolbarTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the first one after onCreate, so the banner is requested
        // again whenever the screen returns.
        if (bannerAdsVisible)
            AdHelper.loadBannerAd(this, mBannerAdView);
    }

}
