/*
 * Shows the welcome screen fullscreen, in the saved theme and language, hosting one
 * FragmentWelcome under a fixed tag. Back is routed through that fragment's state: while its terms
 * are visible, back returns the fragment to the skip state; otherwise the activity handles back as
 * usual.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.fragments.FragmentWelcome;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityWelcome extends AppCompatActivity {

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  public void onBackPressed() {
    // Null if the fragment is not found, in which case back behaves normally.
    FragmentWelcome welcomeFragment = (FragmentWelcome) getSupportFragmentManager().findFragmentByTag("WELCOME FRAGMENT");
    // With the terms showing, the fragment goes back to the skip state instead of leaving
    if (welcomeFragment != null && welcomeFragment.state == welcomeFragment.STATE_TERMS_VISIBLE) {
      welcomeFragment.setState(welcomeFragment.STATE_SKIP_VISIBLE);
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    ViewUtils.applySavedTheme(this);
    super.onCreate(savedInstanceState);
    LocaleApplier.apply(
        getBaseContext(),
        AppUtils.getLanguageCode(
            getBaseContext(),
            AppPreferences.PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));
    // Hides the status bar for this window and is set before the layout is inflated.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_welcome);

    // Added only on a fresh start. After recreation the fragment manager restores the fragment
    // under the same tag, which onBackPressed looks up.
    if (savedInstanceState == null) {
      //noinspection ConstantConditions
      getSupportFragmentManager().beginTransaction().add(
          R.id.container_welcome,
          new FragmentWelcome(),
          "WELCOME FRAGMENT").commit();
    }
  }
}
