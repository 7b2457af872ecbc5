/*
 * Looks up the five views of a comment row by resource id when constructed and stores them in the
 * holder's fields, and unbind() nulls those same fields and drops the holder reference. Each
 * Utils.findRequiredViewAsType call throws if the id is missing or the view has the wrong type,
 * and the quoted text names the field in that error.
 */
package com.evvofen.trueme.ui.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class AdapterFormBase$AdapterFormCommentViewHolder_ViewBinding implements Unbinder {
  private AdapterFormBase.AdapterFormCommentViewHolder target;

  public AdapterFormBase$AdapterFormCommentViewHolder_ViewBinding(
      AdapterFormBase.AdapterFormCommentViewHolder target, View source) {
    this.target = target;

    target.mCommentCV = Utils.findRequiredViewAsType(source, R.id.cardview_commentItem, "field 'mCommentCV'", CardView.class);
    target.mCommentDateTV = Utils.findRequiredViewAsType(source, R.id.tv_commentsItem_date, "field 'mCommentDateTV'", TextView.class);
    target.mCommentBodyET = Utils.findRequiredViewAsType(source, R.id.et_commentsItem_body, "field 'mCommentBodyET'", EditText.class);
    target.mShareIB = Utils.findRequiredViewAsType(source, R.id.ib_commentsItem_share, "field 'mShareIB'", ImageButton.class);
    target.mCommentHeaderTV = Utils.findRequiredViewAsType(source, R.id.tv_commentsItem_header, "field 'mCommentHeaderTV'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterFormBase.AdapterFormCommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling the fields means a second unbind() hits the null check
    // above and throws, so the bindings can be cleared only once.
    this.target = null;

    target.mCommentCV = null;
    target.mCommentDateTV = null;
    target.mCommentBodyET = null;
    target.mShareIB = null;
    target.mCommentHeaderTV = null;
  }
}
