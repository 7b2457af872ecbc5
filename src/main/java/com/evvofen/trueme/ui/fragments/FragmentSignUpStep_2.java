/*
 * Second sign-up step: it collects an email, a password and a confirmation, and combines them with
 * the name and photo path passed in as arguments. A valid submit first asks the server whether the
 * email exists. That answer, a SuccessEvent, either marks the email as taken or sends a sign-up
 * request, for a new user or for the stored owner. An owner event then stores the user, schedules
 * a photo job and returns the result to the activity. The submitting flag blocks overlapping
 * submits, and the display state survives recreation.
 */
package com.evvofen.trueme.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.AppPreferences.PreferenceStore;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.OwnerDefaultEvent;
import com.evvofen.trueme.sync.EventBusBridge.OwnerDeleteEvent;
import com.evvofen.trueme.sync.EventBusBridge.SuccessEvent;
import com.evvofen.trueme.sync.remote.UserSync;
import com.evvofen.trueme.sync.remote.SignUpCallback;
import com.evvofen.trueme.sync.remote.BooleanCallback;
import com.evvofen.trueme.sync.jobs.JobPhotoService;
import com.evvofen.trueme.ui.helpers.SnackbarHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.FormNameValidator;
import com.evvofen.trueme.util.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign up fragment, step 2: email and password
 */

public class FragmentSignUpStep_2 extends Fragment {

    @BindView(R.id.et_signUp2_email)
    MaterialEditText mEmailET;
    @BindView(R.id.et_signUp2_password)
    MaterialEditText mPasswordET;
    @BindView(R.id.et_signUp2_confirmPassword)
    MaterialEditText mConfirmPasswordET;
    @BindView(R.id.progressBar_signUp)
    ProgressBar mProgressBar;
    /**
     * Found in the activity's layout rather than this fragment's, and used as the anchor for the
     * retry snackbars.
     */
    private CoordinatorLayout parentLayout;

    /**
     * Built in onCreateView from the stored owner after mapping, or as a new item, and then given
     * the name and photo path. attemptSignUp adds the credentials later.
     */
    private UserOwnerItem userItem;
    private String userName = "";
    private String photoPath = "";

    /**
     * Same meaning as in the sign-in screen: 1 shows progress, 2 and 3 show retry snackbars, and 0
     * shows neither. It is saved under "KEY CURRENT VISIBLE".
     */
    private int currentState = 0;
    /**
     * True from a valid submit until an outcome event arrives or a local check fails.
     */
    private boolean submitting = false;

    // Factory method to pass arguments to the fragment
    public static FragmentSignUpStep_2 newInstance(String userName, String photoPath) {
        FragmentSignUpStep_2 fragment = new FragmentSignUpStep_2();
        Bundle args = new Bundle();
        args.putString("EXTRA USER NAME", userName);
        args.putString("EXTRA USER PHOTO PATH", photoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sign_up_2, container, false);
        ButterKnife.bind(this, rootView);

        ViewUtils.setProgressBarColors(FacebookSdk.getApplicationContext(), mProgressBar);

        // Requires the host activity's layout to contain layout_signUp_root; otherwise
        // parentLayout is null.
        parentLayout = getActivity().findViewById(R.id.layout_signUp_root);

        // Receive parent's arguments
        if (getArguments() != null) {
            userName = getArguments().getString("EXTRA USER NAME");
            photoPath = getArguments().getString("EXTRA USER PHOTO PATH");
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("KEY CURRENT VISIBLE"))
                currentState = savedInstanceState.getInt("KEY CURRENT VISIBLE");
        }
        applyState(currentState);

        // Check if device already has UserItem
        UserOwnerItem existingUser = AppPreferences.getUserOwner(FacebookSdk.getApplicationContext());
        // If the mapping returns null, a fresh item is used below, so userItem is never null after
        // onCreateView.
        userItem = IdMapper.mapUser(existingUser);

        if (userItem == null)
            userItem = new UserOwnerItem();

        // Add the name and the thumb path to the UserItem
        userItem.setName(userName);
        userItem.setPhotoPath(photoPath);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so an answer that arrives while the app is in
        // the background still ends the submit.
        EventBusBridge.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusBridge.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SuccessEvent event) {

        // With request code 1, success true means the email is already taken: the progress bar is
        // hidden and an error is set on the email field. Success false continues to sign-up, and
        // submitting stays true until an owner event arrives. Any other code shows the
        // server-error snackbar.
        if (event.getRequestCode() == 1) {
            if (event.success) {
                applyState(0);
                mEmailET.setError(getString(R.string.error_email_exists));
                submitting = false;
            } else {
                if (AppUtils.isNetworkAvailable(getActivity())) {

                    // Sign up a new user, or register the stored one
                    if (userItem.getUserId() == null) {
                        UserSync userSync = new UserSync(getActivity().getApplicationContext());
                        userSync.userApi.postWithSignUp("user", userItem.getAccess(), userItem.getPassword(),
                                userItem.getName(), userItem.getPhotoId())
                                .enqueue(new SignUpCallback(userSync, userItem));
                    } else {
                        UserSync userSync = new UserSync(getActivity().getApplicationContext());
                        userSync.registerUserWithLaterSignUp(userItem);
                    }
                } else {
                    applyState(2);
                    submitting = false;
                }
            }
        }
        else {
            applyState(3);
            submitting = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OwnerDefaultEvent event) {

        // Saves the owner and entrance method 2, schedules the photo upload job for the local
        // path, and then finishes with the result.
        if (event.getRequestCode() == 1) {
            PreferenceStore.putObject(FacebookSdk.getApplicationContext(), "USER DATA", event.owner);
            PreferenceStore.putInt(getActivity(), "SP ENTRANCE METHOD", 2);

            // Schedule a job for the user photo
            JobPhotoService.schedulePhotoJob(getActivity(), photoPath);

            returnUserResult(event.owner);
        }
        else {
            applyState(3);
        }
        submitting = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OwnerDeleteEvent event) {

        if (event.getRequestCode() == 1) {
            // Unlike the default event, this one also replaces userItem with the returned owner
            // before storing it.
            userItem = event.owner;

            PreferenceStore.putObject(getActivity(), "USER DATA", userItem);
            PreferenceStore.putInt(getActivity(), "SP ENTRANCE METHOD", 2);

            // Schedule a job for the user photo
            JobPhotoService.schedulePhotoJob(getActivity(), photoPath);

            returnUserResult(event.owner);
        }
        else {
            applyState(3);
        }
        submitting = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the display state is saved; the name, the photo path and the credentials come from
        // arguments and the input fields.
        outState.putInt("KEY CURRENT VISIBLE", currentState);
    }

    @OnClick(R.id.tv_signUp2_termsAndConditions)
    public void onTermsClicked() {
        // Opens the fixed terms document through AppUtils.openUrl.
        AppUtils.openUrl(getActivity(), "https://terms.example/document");
    }

    /**
     * Entrance method 2 is reported here, matching the value stored in preferences by both owner
     * handlers.
     */
    private void returnUserResult(UserOwnerItem item) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("EXTRA USER ITEM", item);
        resultIntent.putExtra("EXTRA ENTRANCE METHOD", 2);

        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    /**
     * Public and final so code outside the fragment can trigger the submit; a call while
     * submitting is true does nothing.
     */
    public final void attemptSignUp() {
        if (!submitting) {
            submitting = true;

            // Store values at the time of the submit attempt.
            String email = mEmailET.getText().toString().trim();
            String password = mPasswordET.getText().toString();
            String confirmPassword = mConfirmPasswordET.getText().toString();

            int emailError = FormNameValidator.validateEmail(email);
            int passwordError = FormNameValidator.validatePassword(password);

            if (emailError == 0 && passwordError == 0) {
                // The confirmation must match the untrimmed password exactly, including case.
                if (password.equals(confirmPassword)) {

                    if (AppUtils.isNetworkAvailable(getActivity())) {

                        applyState(1);

                        // The credentials go into userItem now so the sign-up sent after the
                        // existence check uses them.
                        userItem.setAccess(email);
                        userItem.setPassword(password);

                        UserSync userSync = new UserSync(getActivity().getApplicationContext());
                        // The answer arrives later as a SuccessEvent; nothing more happens here.
                        userSync.userApi.getUserAccessExistence("user", email)
                                .enqueue(new BooleanCallback(userSync));

                    } else {
                        applyState(2);
                        submitting = false;
                    }
                } else {
                    mConfirmPasswordET.setError(getString(R.string.error_password_match));
                    submitting = false;
                }
            } else {
                // Unlike the sign-in screen, both switches run, so an empty email and a short
                // password show both errors at once.
                switch (emailError) {
                    case 1:
                        mEmailET.setError(getString(R.string.error_email_field_empty));
                        break;
                    case 2:
                        mEmailET.setError(getString(R.string.error_email_invalid));
                        break;
                }

                switch (passwordError) {
                    case 1:
                        mPasswordET.setError(getString(R.string.error_password_short, "6"));
                        break;
                    case 2:
                        mPasswordET.setError(getString(R.string.error_password_invalid));
                        break;
                }
                submitting = false;
            }
        }
    }

    // State 1: loading, 2: no connection, 3: server error
    private void applyState(int state) {
        // Same logic as setProgressVisible in the sign-in screen: only state 1 shows the bar, and
        // hiding uses INVISIBLE.
        boolean visible = (state == 1);

        if (visible) {
            if (mProgressBar.getVisibility() != View.VISIBLE)
                mProgressBar.setVisibility(View.VISIBLE);
        } else {
            if (mProgressBar.getVisibility() == View.VISIBLE)
                mProgressBar.setVisibility(View.INVISIBLE);
        }

        if (state == 2) {
            showRetrySnackbar(getString(R.string.error_no_connection));
        }
        else if (state == 3) {
            showRetrySnackbar(getString(R.string.error_server_problem));
        }

        currentState = state;
    }

    /**
     * The retry action reruns attemptSignUp, which first re-checks the current fields and the
     * network.
     */
    private void showRetrySnackbar(String text) {
        SnackbarHelper.create(getActivity(),
                parentLayout,
                text,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attemptSignUp();
                    }
                },
                getString(R.string.header_retry));
    }

}
