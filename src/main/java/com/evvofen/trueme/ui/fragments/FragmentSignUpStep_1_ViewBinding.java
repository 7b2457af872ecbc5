/*
 * Binds the first sign-up step's name field and photo view from the inflated layout. It routes
 * clicks on the photo and on its edit button to the fragment's two handlers, and unbind clears all
 * of it once.
 */
package com.evvofen.trueme.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentSignUpStep_1_ViewBinding implements Unbinder {
  private FragmentSignUpStep_1 target;

  /**
   * Kept so unbind can remove the photo view's click listener.
   */
  private View viewUserPhoto;

  private View viewEditUserPhoto;

  public FragmentSignUpStep_1_ViewBinding(final FragmentSignUpStep_1 target, View source) {
    this.target = target;

    View view;
    target.mNameET = Utils.findRequiredViewAsType(source, R.id.et_signUp_name, "field 'mNameET'", MaterialEditText.class);
    // The photo view serves as both the mUserPhotoCIV field and the target for onUserPhotoClicked.
    view = Utils.findRequiredView(source, R.id.civ_userPhoto, "field 'mUserPhotoCIV' and method 'onUserPhotoClicked'");
    target.mUserPhotoCIV = Utils.castView(view, R.id.civ_userPhoto, "field 'mUserPhotoCIV'", CircleImageView.class);
    viewUserPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserPhotoClicked();
      }
    });
    // The edit button is not stored in a fragment field; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.ib_userPhoto_edit, "method 'onEditUserPhotoClicked'");
    viewEditUserPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditUserPhotoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSignUpStep_1 target = this.target;
    // Calling unbind after the bindings are cleared throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameET = null;
    target.mUserPhotoCIV = null;

    viewUserPhoto.setOnClickListener(null);
    viewUserPhoto = null;
    viewEditUserPhoto.setOnClickListener(null);
    viewEditUserPhoto = null;
  }
}
