/*
 * Shows the main settings list: a vertical RecyclerView whose adapter reports the chosen entry id
 * through a listener. Ids 0 to 2 start the account, theme and notifications activities, id 3 opens
 * the language dialog, and any other id does nothing. onCreate applies the theme, locale and
 * banner preference, and the banner loads on each resume when enabled.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.adapters.AdapterSettingsMain;
import com.evvofen.trueme.ui.dialogs.LanguageDialog;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivitySettingsMain extends AppCompatActivity {
	@BindView(R.id.toolbar_general) Toolbar mToolbar;
	@BindView(R.id.adview_banner) AdView mBannerAdView;
	@BindView(R.id.rv_settings_main) RecyclerView mSettingsRV;
	private AdapterSettingsMain adapter;
	private boolean bannerAdsVisible;

	/**
	 * Calligraphy wraps the base context so its font handling applies to the views this activity
	 * inflates.
	 */
	@Override protected void attachBaseContext(Context base) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
	}

	/**
	 * The saved theme is applied before super.onCreate, so it is in place before any view is
	 * inflated.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		ViewUtils.applySavedTheme(this);
		super.onCreate(savedInstanceState);
		// The stored language position, 0 by default, becomes a language code that is applied to
		// the base context before setContentView, so the layout's strings use that locale.
		LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(),
				AppPreferences.PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));

		setContentView(R.layout.activity_settings_main);
		ButterKnife.bind(this);
		bannerAdsVisible = AppPreferences.PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// opens the screen for the selected settings entry
		AdapterSettingsMain.OnSettingSelectedListener listener = new AdapterSettingsMain.OnSettingSelectedListener() {
			@Override public void onSettingSelected(int settingId) {
				// An id with no matching case leaves the current screen as it is.
				switch (settingId) {
					case 0:
						startActivity(new Intent(getApplicationContext(), ActivitySettingsAccount.class));
						break;
					case 1:
						startActivity(new Intent(getApplicationContext(), ActivitySettingsTheme.class));
						break;
					case 2:
						startActivity(new Intent(getApplicationContext(), ActivitySettingsNotifications.class));
						break;
					case 3:
						LanguageDialog.show(getSupportFragmentManager());
						break;
				}
			}
		};
		adapter = new AdapterSettingsMain(this, listener);
		adapter.notifyDataSetChanged();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		mSettingsRV.setLayoutManager(linearLayoutManager);
		mSettingsRV.setAdapter(adapter);
		// Tells the RecyclerView that adapter changes won't alter its own size, which lets it skip
		// re-measuring itself.
		mSettingsRV.setHasFixedSize(true);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mSettingsRV.getContext(), linearLayoutManager.getOrientation());
		// The divider comes from the current theme's separatorDrawable attribute, so it follows
		// the theme applied at the start of onCreate.
		Drawable divider = ViewUtils.getThemeDrawable(this, R.attr.separatorDrawable);
		dividerItemDecoration.setDrawable(divider);
		mSettingsRV.addItemDecoration(dividerItemDecoration);
	}

	@Override protected void onResume() {
		super.onResume();
		if (bannerAdsVisible) {
			AdHelper.loadBannerAd(this, mBannerAdView);
		}
	}
}
