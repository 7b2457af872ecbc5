/*
 * Theme settings screen: a toolbar with up navigation and a FragmentSettingsTheme in
 * container_themes, with no banner ad. The theme and then the locale are applied before
 * super.onCreate, and the fragment is added only on first creation.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.fragments.FragmentSettingsTheme;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivitySettingsTheme extends AppCompatActivity {
	@BindView(R.id.toolbar_general) Toolbar mToolbar;

	@Override protected void attachBaseContext(Context base) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		ViewUtils.applySavedTheme(this);
		// Here the locale is applied before super.onCreate, so the base context already has its
		// language when the activity's own creation steps run.
		LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(),
				AppPreferences.PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_theme);
		ButterKnife.bind(this);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Uses add rather than replace; it runs only on first creation, when no restored fragment
		// is in the container, and recreation brings back the existing one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container_themes, new FragmentSettingsTheme(), null).commit();
		}
	}
}
