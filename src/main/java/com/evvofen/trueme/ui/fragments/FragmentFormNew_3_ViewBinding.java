/*
 * Binds FragmentFormNew_3's toolbar, question list, checkbox and hint layout. It also routes
 * clicks on the allow-comments row and the hint's got-it button to the fragment's handlers. unbind
 * clears all of this and may run only once.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentFormNew_3_ViewBinding implements Unbinder {
  /**
   * A null value marks the bindings as cleared, so a second unbind throws IllegalStateException.
   */
  private FragmentFormNew_3 target;

  /**
   * This and the field below are kept so that unbind can remove each click listener from its own
   * view.
   */
  private View allowCommentsView;

  private View tappingHintGotItView;

  @UiThread
  public FragmentFormNew_3_ViewBinding(final FragmentFormNew_3 target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
    target.mQuestionsRV = Utils.findRequiredViewAsType(source, R.id.rv_formNew3, "field 'mQuestionsRV'", RecyclerView.class);
    // This lookup throws if the id is missing or the view is not a CheckBox, so the layout must
    // contain it.
    target.mAllowCommentsCB = Utils.findRequiredViewAsType(source, R.id.cb_formNew_allowComments, "field 'mAllowCommentsCB'", CheckBox.class);
    target.mTappingHintLayout = Utils.findRequiredViewAsType(source, R.id.layout_tappingHint, "field 'mTappingHintLayout'", LinearLayout.class);
    // The row, not the checkbox itself, receives the click that flips the setting.
    view = Utils.findRequiredView(source, R.id.layout_formNew_allowComments, "method 'onAllowCommentsLayoutClicked'");
    allowCommentsView = view;
    // The debouncing listener drops a click that arrives before the main thread has handled the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllowCommentsLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tappingHint_gotIt, "method 'onTappingHintClicked'");
    tappingHintGotItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTappingHintClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFormNew_3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment must not touch these fields until it is bound again.
    target.mToolbar = null;
    target.mQuestionsRV = null;
    target.mAllowCommentsCB = null;
    target.mTappingHintLayout = null;

    allowCommentsView.setOnClickListener(null);
    allowCommentsView = null;
    tappingHintGotItView.setOnClickListener(null);
    tappingHintGotItView = null;
  }
}
