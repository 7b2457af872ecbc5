/*
 * Connects FragmentSettingsAccountRegistered to its inflated layout when ButterKnife.bind is
 * called. The constructor finds each view by id, assigns the fragment's annotated fields, and
 * routes clicks on the name-edit, photo, photo-edit and password-edit views to the matching
 * fragment methods. It keeps the clickable views in fields so that unbind can detach their
 * listeners and clear the fragment's view references, which can be done only once.
 */
package com.evvofen.trueme.ui.fragments;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentSettingsAccountRegistered_ViewBinding implements Unbinder {
    private FragmentSettingsAccountRegistered target;

    private View nameEditView;
    private View userPhotoView;
    private View photoEditView;
    private View passwordEditView;

    public FragmentSettingsAccountRegistered_ViewBinding(final FragmentSettingsAccountRegistered target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, and castView throws if the view has
        // the wrong type; each error message uses the description string to name the field and
        // method involved.
        view = Utils.findRequiredView(source, R.id.ib_settingsAccount_name_edit, "field 'mNameEditIB' and method 'OnEditNameClicked'");
        target.mNameEditIB = Utils.castView(view, R.id.ib_settingsAccount_name_edit, "field 'mNameEditIB'", ImageButton.class);
        nameEditView = view;
        // ButterKnife's debouncing listener drops further clicks until the current one has been
        // dispatched, on top of the fragment's own 500 ms check for the password and photo
        // buttons.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnEditNameClicked();
            }
        });
        target.mNameET = Utils.findRequiredViewAsType(source, R.id.et_settingsAccount_name, "field 'mNameET'", MaterialEditText.class);
        target.mEmailET = Utils.findRequiredViewAsType(source, R.id.et_settingsAccount_email, "field 'mEmailET'", MaterialEditText.class);
        view = Utils.findRequiredView(source, R.id.civ_userPhoto, "field 'mUserPhotoCIV' and method 'OnUserPhotoClicked'");
        target.mUserPhotoCIV = Utils.castView(view, R.id.civ_userPhoto, "field 'mUserPhotoCIV'", CircleImageView.class);
        userPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnUserPhotoClicked();
            }
        });
        // No field is bound for this view, so only the view holding the listener is kept.
        view = Utils.findRequiredView(source, R.id.ib_userPhoto_edit, "method 'OnEditPhotoClicked'");
        photoEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnEditPhotoClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_settingsAccount_password_edit, "method 'OnEditPasswordClicked'");
        passwordEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnEditPasswordClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentSettingsAccountRegistered target = this.target;
        // A second unbind fails fast here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mNameEditIB = null;
        target.mNameET = null;
        target.mEmailET = null;
        target.mUserPhotoCIV = null;
        // Removing the listeners drops the anonymous classes' references to the fragment.
        nameEditView.setOnClickListener(null);
        nameEditView = null;
        userPhotoView.setOnClickListener(null);
        userPhotoView = null;
        photoEditView.setOnClickListener(null);
        photoEditView = null;
        passwordEditView.setOnClickListener(null);
        passwordEditView = null;
    }
}
