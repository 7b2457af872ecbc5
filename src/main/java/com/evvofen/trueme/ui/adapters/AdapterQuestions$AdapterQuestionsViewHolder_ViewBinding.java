/*
 * Wires the six views of a question row to the fields of
 * AdapterQuestions.AdapterQuestionsViewHolder: the root layout, an include checkbox, the done and
 * delete buttons, and the negative and positive MaterialEditText fields. Each lookup in the
 * constructor fails with the field's name if the id is missing or the view has another type.
 * unbind clears the holder reference and then nulls all six fields.
 */
package com.evvofen.trueme.ui.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AdapterQuestions$AdapterQuestionsViewHolder_ViewBinding implements Unbinder {
  private AdapterQuestions.AdapterQuestionsViewHolder target;

  public AdapterQuestions$AdapterQuestionsViewHolder_ViewBinding(
      AdapterQuestions.AdapterQuestionsViewHolder target, View source) {
    this.target = target;

    // The holder is static, so these views are its only link to the row.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.layout_questionItem_root, "field 'mRootLayout'", RelativeLayout.class);
    target.mIncludeCB = Utils.findRequiredViewAsType(source, R.id.cb_questionItem_include, "field 'mIncludeCB'", CheckBox.class);
    target.mDoneIB = Utils.findRequiredViewAsType(source, R.id.ib_questionItem_custom_done, "field 'mDoneIB'", ImageButton.class);
    target.mDeleteIB = Utils.findRequiredViewAsType(source, R.id.ib_questionItem_custom_delete, "field 'mDeleteIB'", ImageButton.class);
    target.mNegativeQuestionET = Utils.findRequiredViewAsType(source, R.id.et_questionItem_negative, "field 'mNegativeQuestionET'", MaterialEditText.class);
    target.mPositiveQuestionET = Utils.findRequiredViewAsType(source, R.id.et_questionItem_positive, "field 'mPositiveQuestionET'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    AdapterQuestions.AdapterQuestionsViewHolder target = this.target;
    // Throws on a second call because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mIncludeCB = null;
    target.mDoneIB = null;
    target.mDeleteIB = null;
    target.mNegativeQuestionET = null;
    target.mPositiveQuestionET = null;
  }
}
