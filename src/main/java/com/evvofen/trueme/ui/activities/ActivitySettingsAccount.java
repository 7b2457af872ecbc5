/*
 * Hosts the account settings screen and places either a registered or an unregistered fragment in
 * one container, depending on whether the stored user has a non-empty access value. onCreate loads
 * the stored user and keeps a copy in userItem as the baseline. onActivityResult replaces that
 * baseline and swaps in the registered fragment when a sign-in result carries access. onPause
 * compares the registered fragment's user with the baseline; if they differ, it schedules an
 * update job and writes the mapped user back to preferences. Touches outside a focused text field
 * clear its focus and hide the keyboard.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.jobs.JobUserInfoUpdateService;
import com.evvofen.trueme.ui.fragments.FragmentSettingsAccountRegistered;
import com.evvofen.trueme.ui.fragments.FragmentSettingsAccountUnregistered;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivitySettingsAccount extends AppCompatActivity {
	@BindView(R.id.toolbar_general) Toolbar mToolbar;
	@BindView(R.id.adview_banner) AdView mBannerAdView;
	/**
	 * Read once in onCreate from the banner visibility preference, defaulting to false; onResume
	 * loads a banner only when it is true.
	 */
	private boolean bannerAdsVisible;
	/**
	 * Baseline user that onPause compares with the registered fragment's user to decide whether
	 * anything was edited.
	 */
	private UserOwnerItem userItem;

	/**
	 * Uses replace with a fixed tag, so only one account fragment sits in the container, and
	 * onPause finds it again by the same tag string.
	 */
	private void showRegisteredFragment() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_settings_account, new FragmentSettingsAccountRegistered(), "FRAGMENT SETTINGS ACCOUNT REGISTERED")
				.commit();
	}

	@Override protected void attachBaseContext(Context base) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		// hide keyboard when touching outside the focused EditText
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				// Raw coordinates are screen based, like the global visible rect, so both are in
				// the same space. For example, with a field rect of (0,100)-(500,200), a tap at
				// (250,300) falls outside it and hides the keyboard, while a tap at (250,150)
				// keeps focus.
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					v.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		// The event is still dispatched, so the tapped view handles the touch as usual.
		return super.dispatchTouchEvent(ev);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request codes 0 and 1 are handled the same way; any other code, or a result that
				// is not OK, leaves the screen unchanged.
				case 0:
				case 1:
					UserOwnerItem resultItem = data.getParcelableExtra("EXTRA USER ITEM");
					// A result with no user, or with null or empty access, counts as not signed
					// in, and the current fragment stays.
					if (resultItem == null || resultItem.getAccess() == null || resultItem.getAccess().isEmpty()) {
						break;
					}
					// signed in: keep a copy of the user and show the registered fragment
					userItem = IdMapper.copy(resultItem);
					showRegisteredFragment();
					break;
				default:
					break;
			}
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		ViewUtils.applySavedTheme(this);
		super.onCreate(savedInstanceState);
		LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(),
				AppPreferences.PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));

		setContentView(R.layout.activity_settings_account);
		ButterKnife.bind(this);
		bannerAdsVisible = AppPreferences.PreferenceStore
				.getBoolean(this, "SP BANNER ADS VISIBILITY", false);
		// get stored user
		userItem = AppPreferences.getUserOwner(getApplicationContext());
		//create copy, so it can be compared while updated
		userItem = IdMapper.copy(userItem);

		// Runs only on first creation; after recreation the fragment manager restores the fragment
		// already in the container, so no second one is added.
		if (savedInstanceState == null) {
			// Uses the same null-or-empty access rule as onActivityResult to choose between the
			// unregistered and registered fragments.
			if (userItem.getAccess() == null || userItem.getAccess().isEmpty()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container_settings_account, new FragmentSettingsAccountUnregistered(),
								"FRAGMENT SETTINGS ACCOUNT UNREGISTERED").commit();
			} else {
				showRegisteredFragment();
			}
		}
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override protected void onPause() {
		super.onPause();
		// if registered, check if user object is changed
		FragmentSettingsAccountRegistered fragment = (FragmentSettingsAccountRegistered) getSupportFragmentManager()
				.findFragmentByTag("FRAGMENT SETTINGS ACCOUNT REGISTERED");
		// The lookup returns null while the unregistered fragment is shown, so nothing is
		// scheduled or saved then.
		if (fragment != null) {
			UserOwnerItem user = fragment.user;
			// Relies on UserOwnerItem.equals; because userItem was taken through IdMapper.copy
			// rather than shared with the fragment, edits to the fragment's user show up as a
			// difference here.
			if (!userItem.equals(user)) {
				//  then update job should be scheduled
				JobUserInfoUpdateService
						.scheduleUserInfoUpdateJob(getApplicationContext(), user.getName(), user.getPassword(), user.getPhotoPath());
				// and current user object should be updated too
				AppPreferences.PreferenceStore.putObject(getApplicationContext(), "USER DATA", IdMapper.mapOwner(user));
			}
		}
	}

	@Override protected void onResume() {
		super.onResume();
		if (bannerAdsVisible) {
			AdHelper.loadBannerAd(this, mBannerAdView);
		}
	}
}
