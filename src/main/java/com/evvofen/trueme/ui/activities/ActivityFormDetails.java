/*
 * Hosts the form details screen. It applies the saved theme and language and reads the form item
 * passed in the intent. On first creation it hands that item to a detail fragment, and it titles
 * the toolbar with the form's name. When the stored flag allows, it loads a banner ad each time
 * the screen resumes.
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
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.ui.fragments.FragmentFormDetails;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityFormDetails extends AppCompatActivity {
    @BindView(R.id.adview_banner)
    AdView mBannerAdView;
    @BindView(R.id.toolbar_general)
    Toolbar mToolbar;
    /**
     * Read once in onCreate from preferences, defaulting to false, so a change takes effect only
     * when the activity is created again.
     */
    private boolean bannerAdsVisible;
    private FormItem formItem;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ViewUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        LocaleApplier.apply(getBaseContext(),
                AppUtils.getLanguageCode(getBaseContext(), AppPreferences.PreferenceStore.getInt(getBaseContext(),
                        "SP CURRENT LANGUAGE POSITION", 0)));
        setContentView(R.layout.activity_form_details);
        ButterKnife.bind(this);
        bannerAdsVisible = AppPreferences.PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);
        // An empty item is used when the intent carries no extras, so the title lookup below still
        // has an object.
        formItem = new FormItem();
        if (getIntent().getExtras() != null) {
            formItem = getIntent().getParcelableExtra("EXTRA FORM ITEM");
        }
        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA FORM ITEM", formItem);
            getFragmentManager().beginTransaction().replace(R.id.container_form_details, FragmentFormDetails.newInstance(bundle)).commit();
        }
        // The toolbar must be installed as the action bar first, because getSupportActionBar
        // otherwise returns null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(formItem.getFormName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdsVisible) {
            AdHelper.loadBannerAd(this, mBannerAdView);
        }
    }
}
