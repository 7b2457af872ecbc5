/*
 * Wires the five views of one review row to the fields of
 * AdapterMainIndividualReviews.AdapterReviewsViewHolder, then clears them on request. The
 * constructor looks up each view by id inside the row view and assigns it to the holder. unbind
 * drops its own holder reference before nulling the fields, so a second call throws instead of
 * running again.
 */
package com.evvofen.trueme.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class AdapterMainIndividualReviews$AdapterReviewsViewHolder_ViewBinding implements Unbinder {
  private AdapterMainIndividualReviews.AdapterReviewsViewHolder target;

  public AdapterMainIndividualReviews$AdapterReviewsViewHolder_ViewBinding(
      AdapterMainIndividualReviews.AdapterReviewsViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType uses the quoted field name in the error it raises when the id is
    // missing from the row or the view has another type.
    target.mCaptionNewLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainIndiv_reviewItem_captionNew, "field 'mCaptionNewLayout'", RelativeLayout.class);
    target.mCaptionNewTV = Utils.findRequiredViewAsType(source, R.id.tv_mainIndiv_reviewItem_captionNew, "field 'mCaptionNewTV'", TextView.class);
    target.mReviewTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_mainIndiv_reviewItem_reviewTitle, "field 'mReviewTitleTV'", TextView.class);
    target.mReviewDateTV = Utils.findRequiredViewAsType(source, R.id.tv_mainIndiv_reviewItem_reviewDate, "field 'mReviewDateTV'", TextView.class);
    target.mBookmarkIB = Utils.findRequiredViewAsType(source, R.id.ib_mainIndiv_reviewItem_bookmark, "field 'mBookmarkIB'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AdapterMainIndividualReviews.AdapterReviewsViewHolder target = this.target;
    // A null target means unbind already ran; clearing the reference first is what makes a
    // repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCaptionNewLayout = null;
    target.mCaptionNewTV = null;
    target.mReviewTitleTV = null;
    target.mReviewDateTV = null;
    target.mBookmarkIB = null;
  }
}
