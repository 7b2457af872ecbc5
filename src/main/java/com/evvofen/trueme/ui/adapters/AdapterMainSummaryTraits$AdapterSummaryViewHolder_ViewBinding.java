/*
 * Connects the view fields of AdapterMainSummaryTraits.AdapterSummaryViewHolder to views inside
 * one inflated trait item, and later disconnects them. The constructor runs when the holder calls
 * ButterKnife.bind on its item view. It looks up each of the 23 views by resource id and stores it
 * in the matching holder field. unbind reverses this: it may run once per binding, drops the
 * reference to the holder and nulls the same fields, so the holder no longer keeps the views.
 */
package com.evvofen.trueme.ui.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

/**
 * Implements Butter Knife's Unbinder, whose single unbind method undoes the assignments made in
 * the constructor.
 */
public class AdapterMainSummaryTraits$AdapterSummaryViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder whose fields were filled. It is non-null from construction until unbind, and
   * null is what marks the binding as already cleared.
   */
  private AdapterMainSummaryTraits.AdapterSummaryViewHolder target;

  /**
   * source is the item root view, and every lookup searches beneath it. Each findRequired call
   * throws when the id is absent, and the AsType variants also throw when the view is not of the
   * given class. The quoted field text only names the field in that error. Lookups run in order,
   * so a failure leaves earlier fields assigned and later ones untouched.
   */
  public AdapterMainSummaryTraits$AdapterSummaryViewHolder_ViewBinding(AdapterMainSummaryTraits.AdapterSummaryViewHolder target, View source) {
    this.target = target;

    target.mTraitItemCV = Utils.findRequiredViewAsType(source, R.id.cardview_mainSummary_traitItem, "field 'mTraitItemCV'", CardView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_root, "field 'mRootLayout'", RelativeLayout.class);
    target.mPosAdjTV = Utils.findRequiredViewAsType(source, R.id.tv_mainSummary_traitItem_pos, "field 'mPosAdjTV'", TextView.class);
    target.mNegAdjTV = Utils.findRequiredViewAsType(source, R.id.tv_mainSummary_traitItem_neg, "field 'mNegAdjTV'", TextView.class);
    target.mSimpleResultLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_simpleResult, "field 'mSimpleResultLayout'", LinearLayout.class);
    target.mDetailedResultLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_detailedResult, "field 'mDetailedResultLayout'", RelativeLayout.class);
    // The three separators are declared as plain View in the holder, so they use findRequiredView
    // with no class check.
    target.mQuestionSeparatorView = Utils.findRequiredView(source, R.id.view_mainSummary_traitItem_questionSeparator, "field 'mQuestionSeparatorView'");
    target.mResultSeparatorView = Utils.findRequiredView(source, R.id.view_mainSummary_traitItem_resultSeparator, "field 'mResultSeparatorView'");
    target.mDetailedTraitsSeparatorView = Utils.findRequiredView(source, R.id.view_mainSummary_traitItem_detailedTraitsSeparator, "field 'mDetailedTraitsSeparatorView'");
    target.mSimpleResultTV = Utils.findRequiredViewAsType(source, R.id.tv_mainSummary_traitItem_simpleResult, "field 'mSimpleResultTV'", TextView.class);
    target.mSimpleResultIV = Utils.findRequiredViewAsType(source, R.id.iv_mainSummary_traitItem_simpleResult, "field 'mSimpleResultIV'", ImageView.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.ib_mainSummary_traitItem_share, "field 'mShareBtn'", ImageButton.class);
    target.mMoreBtn = Utils.findRequiredViewAsType(source, R.id.ib_mainSummary_traitItem_more, "field 'mMoreBtn'", ImageButton.class);
    target.mViewTypeLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_viewType, "field 'mViewTypeLayout'", LinearLayout.class);
    target.mPercentageBtn = Utils.findRequiredViewAsType(source, R.id.btn_mainSummary_traitItem_percentage, "field 'mPercentageBtn'", Button.class);
    target.mCountBtn = Utils.findRequiredViewAsType(source, R.id.btn_mainSummary_traitItem_count, "field 'mCountBtn'", Button.class);
    target.mMoreDetailsTV = Utils.findRequiredViewAsType(source, R.id.tv_mainSummary_traitItem_moreDetails, "field 'mMoreDetailsTV'", TextView.class);
    target.mReviewsCountTV = Utils.findRequiredViewAsType(source, R.id.tv_mainSummary_traitItem_reviewsCount, "field 'mReviewsCountTV'", TextView.class);
    target.mNegVeryLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_neg_very, "field 'mNegVeryLayout'", RelativeLayout.class);
    target.mNegLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_neg, "field 'mNegLayout'", RelativeLayout.class);
    target.mNeutralLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_neutral, "field 'mNeutralLayout'", RelativeLayout.class);
    target.mPosLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_pos, "field 'mPosLayout'", RelativeLayout.class);
    target.mPosVeryLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_traitItem_pos_very, "field 'mPosVeryLayout'", RelativeLayout.class);
  }

  /**
   * Calling this a second time throws IllegalStateException instead of doing nothing.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled before the holder's fields are cleared below.
    AdapterMainSummaryTraits.AdapterSummaryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is reset here, so this list must stay in step with
    // the assignments above when views are added or removed.
    target.mTraitItemCV = null;
    target.mRootLayout = null;
    target.mPosAdjTV = null;
    target.mNegAdjTV = null;
    target.mSimpleResultLayout = null;
    target.mDetailedResultLayout = null;
    target.mQuestionSeparatorView = null;
    target.mResultSeparatorView = null;
    target.mDetailedTraitsSeparatorView = null;
    target.mSimpleResultTV = null;
    target.mSimpleResultIV = null;
    target.mShareBtn = null;
    target.mMoreBtn = null;
    target.mViewTypeLayout = null;
    target.mPercentageBtn = null;
    target.mCountBtn = null;
    target.mMoreDetailsTV = null;
    target.mReviewsCountTV = null;
    target.mNegVeryLayout = null;
    target.mNegLayout = null;
    target.mNeutralLayout = null;
    target.mPosLayout = null;
    target.mPosVeryLayout = null;
  }
}
