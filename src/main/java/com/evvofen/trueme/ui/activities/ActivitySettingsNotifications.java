/*
 * Notification settings screen: a toolbar and an optional banner ad around a framework
 * PreferenceFragment built from pref_notifications. The fragment goes through getFragmentManager,
 * not the support manager, because PreferenceFragment is a framework fragment. The fragment
 * listens to the enable preference and runs its listener once with the stored value when it is
 * created.
 */
package com.evvofen.trueme.ui.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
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

public class ActivitySettingsNotifications extends AppCompatActivity {
	@BindView(R.id.toolbar_general) Toolbar mToolbar;
	@BindView(R.id.adview_banner) AdView mBannerAdView;
	private boolean bannerAdsVisible;

	@Override protected void onCreate(Bundle savedInstanceState) {
		ViewUtils.applySavedTheme(this);
		super.onCreate(savedInstanceState);
		LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(),
				AppPreferences.PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));

		setContentView(R.layout.activity_settings_notifications);
		ButterKnife.bind(this);
		bannerAdsVisible = AppPreferences.PreferenceStore
				.getBoolean(this, "SP BANNER ADS VISIBILITY", false);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Added only on first creation; on recreation the framework fragment manager restores the
		// existing fragment.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.content_notifications_settings, new NotificationsPreferenceFragment(), null)
					.commit();
		}
	}

	@Override protected void onResume() {
		super.onResume();

		if (bannerAdsVisible) {
			AdHelper.loadBannerAd(this, mBannerAdView);
		}
	}

	/**
	 * Declared static, so the framework can re-create it after recreation without an enclosing
	 * activity instance.
	 */
	public static final class NotificationsPreferenceFragment extends PreferenceFragment
			implements Preference.OnPreferenceChangeListener {

		@Override public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_notifications);
			setHasOptionsMenu(true);

			Preference notifPref = findPreference(getString(R.string.pref_notification_enable_key));
			notifPref.setOnPreferenceChangeListener(this);
			// Runs the listener once with the saved value, or true when nothing is stored, through
			// the same path a user change takes.
			onPreferenceChange(notifPref, PreferenceManager.getDefaultSharedPreferences(notifPref.getContext())
					.getBoolean(notifPref.getKey(), true));

		}

		/**
		 * Returning true lets each change be saved to the preference.
		 */
		@Override public final boolean onPreferenceChange(Preference preference, Object value) {
			return true;
		}
	}
}
