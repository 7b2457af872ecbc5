/*
 * Sign-in screen: a toolbar with up navigation and an optional banner ad. The caller passes its
 * own simple class name under "EXTRA ACTIVITY PARENT NAME", and getParentActivityIntent uses it to
 * pick where up navigation returns. The banner preference is read once in onCreate, and the banner
 * loads on each resume when enabled.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivitySignIn extends AppCompatActivity {
	@BindView(R.id.toolbar_general) Toolbar mToolbar;
	@BindView(R.id.adview_banner) AdView mBannerAdView;
	private String parentActivityName;
	private boolean bannerAdsVisible;

	@Override protected void attachBaseContext(Context base) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
	}

	/**
	 * Returns to ActivityMain or ActivitySettingsAccount when the extra equals that class's simple
	 * name, and to ActivityWelcome for any other name. For example, the extra
	 * "ActivitySettingsAccount" leads back to the account settings screen.
	 */
	@Override public Intent getParentActivityIntent() {
		Intent parentIntent;
		// go back to the activity that opened this one, otherwise to the welcome activity
		if (parentActivityName.equals(ActivityMain.class.getSimpleName())) {
			parentIntent = new Intent(this, ActivityMain.class);
		} else if (parentActivityName.equals(ActivitySettingsAccount.class.getSimpleName())) {
			parentIntent = new Intent(this, ActivitySettingsAccount.class);
		} else {
			parentIntent = new Intent(this, ActivityWelcome.class);
		}

		// CLEAR_TOP removes the activities above an existing parent instance in the task, and
		// SINGLE_TOP delivers the intent to that instance instead of creating a new one.
		parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return parentIntent;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		ViewUtils.applySavedTheme(this);
		super.onCreate(savedInstanceState);
		LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(),
				AppPreferences.PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));

		setContentView(R.layout.activity_sign_in);
		ButterKnife.bind(this);
		bannerAdsVisible = AppPreferences.PreferenceStore
				.getBoolean(this, "SP BANNER ADS VISIBILITY", false);
		// Stored in onCreate, before up navigation can call getParentActivityIntent, which reads
		// this field.
		parentActivityName = getIntent().getStringExtra("EXTRA ACTIVITY PARENT NAME");

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override protected void onResume() {
		super.onResume();

		if (bannerAdsVisible) {
			AdHelper.loadBannerAd(this, mBannerAdView);
		}
	}
}
