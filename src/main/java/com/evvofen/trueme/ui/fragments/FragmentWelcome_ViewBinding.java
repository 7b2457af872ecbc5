/*
 * Connects a `FragmentWelcome` to its inflated layout. The constructor finds each required view by
 * id, stores it in the fragment's field, and attaches a debouncing click listener that forwards to
 * the matching fragment handler. Every clickable view is also kept here so that `unbind` can later
 * detach its listener, clear the fragment's fields, and reject a second call.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentWelcome_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`, which is how a repeated `unbind` is detected.
   */
  private FragmentWelcome target;

  /**
   * Each of these holds a view that received a click listener, kept only so `unbind` can remove
   * that listener.
   */
  private View viewSkipTerms;

  private View viewSkip;

  private View viewSignIn;

  private View viewTermsAndConditions;

  private View viewLanguageSelection;

  private View viewSignUp;

  public FragmentWelcome_ViewBinding(final FragmentWelcome target, View source) {
    this.target = target;

    View view;
    // `findRequiredViewAsType` fails with an exception that names the quoted field if the id is
    // missing or has the wrong type.
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout_welcome_root, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.nestedScrollview_welcome, "field 'mScrollview'", NestedScrollView.class);
    target.mLogoIV = Utils.findRequiredViewAsType(source, R.id.iv_welcome_logo, "field 'mLogoIV'", ImageView.class);
    target.mWelcomeTV = Utils.findRequiredViewAsType(source, R.id.tv_welcome_welcomeText, "field 'mWelcomeTV'", TextView.class);
    target.mSignCV = Utils.findRequiredViewAsType(source, R.id.cardview_welcome_signing, "field 'mSignCV'", CardView.class);
    // This view serves both a field and a click method, so it is found once and then cast, rather
    // than looked up twice.
    view = Utils.findRequiredView(source, R.id.btn_welcome_skip, "field 'mSkipBtn' and method 'onSkipClicked'");
    target.mSkipBtn = Utils.castView(view, R.id.btn_welcome_skip, "field 'mSkipBtn'", Button.class);
    viewSkip = view;
    // `DebouncingOnClickListener` suppresses rapid repeat clicks before they reach the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // `castParam` casts the clicked view to `Button` to match `onSkipClicked`'s parameter.
        target.onSkipClicked(Utils.castParam(p0, "doClick", 0, "onSkipClicked", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_welcome_skipTerms, "field 'mSkipTermsBtn' and method 'onSkipTermsClicked'");
    target.mSkipTermsBtn = Utils.castView(view, R.id.ib_welcome_skipTerms, "field 'mSkipTermsBtn'", ImageButton.class);
    viewSkipTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipTermsClicked();
      }
    });
    target.mSkipLayout = Utils.findRequiredViewAsType(source, R.id.layout_welcome_skip, "field 'mSkipLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_welcome_languageSelection, "field 'mLanguageLayout' and method 'onLanguageSelectionClicked'");
    target.mLanguageLayout = Utils.castView(view, R.id.layout_welcome_languageSelection, "field 'mLanguageLayout'", LinearLayout.class);
    viewLanguageSelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageSelectionClicked();
      }
    });
    target.mLanguageTV = Utils.findRequiredViewAsType(source, R.id.tv_welcome_languageName, "field 'mLanguageTV'", TextView.class);
    target.mTermsCV = Utils.findRequiredViewAsType(source, R.id.cardview_terms_bar, "field 'mTermsCV'", CardView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_welcome, "field 'mProgressBar'", ProgressBar.class);
    // Sign-in, sign-up and the terms link have click methods but no fields, so they are only kept
    // in the local holders.
    view = Utils.findRequiredView(source, R.id.layout_welcome_signIn, "method 'onSignInClicked'");
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_welcome_signUp, "method 'onSignUpClicked'");
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_welcome_termsAndConditions, "method 'onTermsAndConditionsTxtClicked'");
    viewTermsAndConditions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsAndConditionsTxtClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentWelcome target = this.target;
    // A second `unbind` throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the check above fails on any later call.
    this.target = null;

    target.mParentLayout = null;
    target.mScrollview = null;
    target.mLogoIV = null;
    target.mWelcomeTV = null;
    target.mSignCV = null;
    target.mSkipBtn = null;
    target.mSkipTermsBtn = null;
    target.mSkipLayout = null;
    target.mLanguageLayout = null;
    target.mLanguageTV = null;
    target.mTermsCV = null;
    target.mProgressBar = null;

    // Removing each listener stops the views from calling back into a fragment whose fields are
    // now null.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewSkipTerms.setOnClickListener(null);
    viewSkipTerms = null;
    viewLanguageSelection.setOnClickListener(null);
    viewLanguageSelection = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    viewTermsAndConditions.setOnClickListener(null);
    viewTermsAndConditions = null;
  }
}
