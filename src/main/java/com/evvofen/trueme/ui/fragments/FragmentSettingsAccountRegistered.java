/*
 * Shows the signed-in user's account (name, email from the user's access value, and photo) and
 * lets the user edit the name, password and photo. onCreateView loads the user from AppPreferences
 * and runs it through IdMapper. It then replaces that user with the copy saved in the
 * instance-state bundle when one exists, so edits survive recreation. The name is edited in place
 * through setNameEditing, where the field's focus state doubles as the edit-mode flag. The
 * password and photo buttons open dialogs, and new values arrive as EventBus events handled only
 * while the fragment is started. Every edit lands in the shared user field, which
 * onSaveInstanceState writes to the bundle.
 */
package com.evvofen.trueme.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.dialogs.PasswordEditDialog;
import com.evvofen.trueme.ui.dialogs.PhotoSourceDialog;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSettingsAccountRegistered extends Fragment {

    @BindView(R.id.ib_settingsAccount_name_edit)
    ImageButton mNameEditIB;

    @BindView(R.id.et_settingsAccount_name)
    MaterialEditText mNameET;

    @BindView(R.id.et_settingsAccount_email)
    MaterialEditText mEmailET;

    @BindView(R.id.civ_userPhoto)
    CircleImageView mUserPhotoCIV;

    /**
     * Working copy of the account that collects every edit made on this screen; it is set only in
     * onCreateView, so the click and event handlers rely on the view having been created.
     */
    public UserOwnerItem user;
    /**
     * Shared by the password and photo buttons, so a tap on either one blocks both for 500 ms.
     */
    private long lastClickTime = 0;

    public FragmentSettingsAccountRegistered() {
    }

    @OnClick(R.id.ib_settingsAccount_name_edit)
    public void OnEditNameClicked() {

        // Focus marks edit mode, so this click toggles: an unfocused field starts editing, and a
        // focused one commits the name.
        if (mNameET.hasFocus())
            setNameEditing(false);
        else
            setNameEditing(true);
    }

    @OnClick(R.id.ib_settingsAccount_password_edit)
    public void OnEditPasswordClicked() {
        // Debounce mechanism
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            lastClickTime = SystemClock.elapsedRealtime();
            // Passes the working copy's current password to the dialog.
            PasswordEditDialog.showDialog(getActivity().getSupportFragmentManager(), user.getPassword());
        }
    }

    @OnClick(R.id.ib_userPhoto_edit)
    public void OnEditPhotoClicked() {
        // Debounce mechanism
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            lastClickTime = SystemClock.elapsedRealtime();
            new PhotoSourceDialog().show(getActivity().getSupportFragmentManager(), "photoSourceDialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_settings_account_registered, container, false);
        ButterKnife.bind(this, rootView);

        // Hide keyboard
        ViewUtils.toggleSoftKeyboard(getActivity(), mNameET, false);

        // Get user
        user = AppPreferences.getUserOwner(FacebookSdk.getApplicationContext());
        // The mapped user is only a fallback: a copy saved under "KEY UPDATED USER" replaces it
        // next, so edits made before recreation reappear in the views set below.
        user = IdMapper.mapUser(user);

        // Get saved instance state
        if (savedInstanceState != null)
            if (savedInstanceState.containsKey("KEY UPDATED USER"))
                user = savedInstanceState.getParcelable("KEY UPDATED USER");

        // Show user properties
        mNameET.setText(user.getName());
        // The email field is filled from the user's access value, not from a separate email
        // property.
        mEmailET.setText(user.getAccess());

        // Populate views with user data
        if (user.getPhotoPath() != null && !user.getPhotoPath().isEmpty()) {
            // A non-null, non-empty local photo path takes precedence; otherwise the image is
            // resolved from the user's photo id, and both loads show the theme's avatar drawable
            // until the image is ready.
            Glide.with(this)
                    .load(AppUtils.toPhotoUri(user.getPhotoPath()))
                    .placeholder(ViewUtils.getThemeDrawable(getActivity(), R.attr.imgAvatar))
                    .dontAnimate()
                    .into(mUserPhotoCIV);
        } else {
            Glide.with(this)
                    .load(AppUtils.getImageUri(getActivity(), user.getPhotoId()))
                    .placeholder(ViewUtils.getThemeDrawable(getActivity(), R.attr.imgAvatar))
                    .dontAnimate()
                    .into(mUserPhotoCIV);
        }

        // Setup IME action listener for user name
        mNameET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                // Only the Done action ends editing and is consumed; any other action returns
                // false, so the field's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setNameEditing(false);
                    handled = true;
                }
                return handled;
            }
        });

        return rootView;
    }

    /**
     * Switches the name field between editable and read-only, acting only when the request differs
     * from the current focus state, so repeated calls with the same value do nothing. Entering
     * edit mode enables focus, shows the keyboard, puts the cursor after the last character and
     * swaps the icon to done. Leaving it reverses these steps and copies the text into the working
     * user, the only place the name is committed.
     */
    public final void setNameEditing(boolean isEditing) {

        if (isEditing && !mNameET.hasFocus()) {

            // Enable EditText and set focus
            mNameET.setFocusable(true);
            mNameET.setFocusableInTouchMode(true);
            mNameET.setClickable(true);
            mNameET.requestFocus();
            // Show keyboard with cursor at the end of the name
            ViewUtils.toggleSoftKeyboard(FacebookSdk.getApplicationContext(), mNameET, true);
            mNameET.setSelection(mNameET.getText().length());

            // Show done checkbox
            mNameEditIB.setImageDrawable(ViewUtils.getThemeDrawable(getActivity(), R.attr.icDone));

        } else if (!isEditing && mNameET.hasFocus()) {

            // Remove focus and hide keyboard
            mNameET.clearFocus();
            ViewUtils.toggleSoftKeyboard(FacebookSdk.getApplicationContext(), mNameET, false);

            // Disable EditText
            mNameET.setFocusable(false);
            mNameET.setFocusableInTouchMode(false);
            mNameET.setClickable(false);

            // Show edit pen
            mNameEditIB.setImageDrawable(ViewUtils.getThemeDrawable(getActivity(), R.attr.icEdit));

            user.setName(mNameET.getText().toString());
        }
    }

    // Register as EventBus subscriber
    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only between onStart and onStop; anything posted while it is
        // stopped is not delivered here.
        EventBusBridge.register(this);
    }

    // Unregister from EventBus subscription
    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // user stays null if the view was never created, and in that case nothing is saved.
        if (user != null)
            outState.putParcelable("KEY UPDATED USER", user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.StringHolder event) {
        // Stores the event text as the new password without a null or empty check, unlike the
        // photo handler below.
        user.setPassword(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.TextHolder event) {
        // Null or empty text is ignored and the current photo stays; otherwise the path goes into
        // the working copy and is loaded with the same Glide setup as in onCreateView.
        if (event.text != null && !event.text.isEmpty()) {
            user.setPhotoPath(event.text);

            Glide.with(this)
                    .load(AppUtils.toPhotoUri(user.getPhotoPath()))
                    .placeholder(ViewUtils.getThemeDrawable(getActivity(), R.attr.imgAvatar))
                    .dontAnimate()
                    .into(mUserPhotoCIV);
        }
    }

    @OnClick(R.id.civ_userPhoto)
    public void OnUserPhotoClicked() {
    }
}
