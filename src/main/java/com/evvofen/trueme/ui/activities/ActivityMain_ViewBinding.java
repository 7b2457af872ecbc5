/*
 * Binds the main screen's views into the fields of an ActivityMain instance and later clears them.
 * The constructor looks up each view by id under the given source view and casts it to the field's
 * type. unbind drops the target and nulls the same twelve fields. A binding can be unbound only
 * once, because the target reference doubles as the "still bound" flag.
 */
package com.evvofen.trueme.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivityMain_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which reads null here as a sign of a second call.
   */
  private ActivityMain target;

  public ActivityMain_ViewBinding(ActivityMain target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type, and the quoted field text is used in that error. Each id in the layout must therefore
    // match the class named beside it.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout_main, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar_main, "field 'mAppbar'", AppBarLayout.class);
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout_main_root, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.nav_view_main, "field 'mNavView'", NavigationView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
    target.mFormsSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_appbarMain_forms, "field 'mFormsSpinner'", Spinner.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_main, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_main, "field 'mTabLayout'", TabLayout.class);
    target.mNewReviewsNumberTV = Utils.findRequiredViewAsType(source, R.id.tv_main_newReviewsNumber, "field 'mNewReviewsNumberTV'", TextView.class);
    target.mNewReviewsNumberLayout = Utils.findRequiredViewAsType(source, R.id.layout_main_newReviewsNumber, "field 'mNewReviewsNumberLayout'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_main, "field 'mProgressBar'", ProgressBar.class);
    target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ActivityMain target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the activity before nulling the activity's fields, so
    // nothing here keeps the activity reachable afterwards.
    this.target = null;

    target.mDrawerLayout = null;
    target.mAppbar = null;
    target.mParentLayout = null;
    target.mNavView = null;
    target.mToolbar = null;
    target.mFormsSpinner = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mNewReviewsNumberTV = null;
    target.mNewReviewsNumberLayout = null;
    target.mProgressBar = null;
    target.mBannerAdView = null;
  }
}
