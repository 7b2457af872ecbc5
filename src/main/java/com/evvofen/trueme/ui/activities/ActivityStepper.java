/*
 * Hosts a StepperLayout whose steps come from StepsPagerAdapter, built with the activity's
 * fragment manager and the activity itself. The saved theme is applied before super.onCreate, and
 * fonts come through the Calligraphy wrapper in attachBaseContext. The toolbar serves as the
 * action bar with Up enabled.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.adapters.StepsPagerAdapter;
import com.evvofen.trueme.util.ViewUtils;
import com.stepstone.stepper.StepperLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityStepper extends AppCompatActivity {
  @BindView(R.id.stepperLayout) StepperLayout mStepperLayout;
  @BindView(R.id.toolbar_general) Toolbar       mToolbar;

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    ViewUtils.applySavedTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stepper);
    // Binding must follow setContentView, because the views are looked up in the inflated layout.
    ButterKnife.bind(this);

    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    mStepperLayout.setAdapter(new StepsPagerAdapter(getSupportFragmentManager(), this));
  }
}
