/*
 * Collects an email and password, validates them locally, and starts a remote login whose outcome
 * comes back later as event-bus events handled on the main thread. attemptSignIn sets the
 * signingIn flag so only one request runs at a time, and onLoginResult clears it. applyState
 * drives the progress bar and the retry snackbars and records the last state, which is saved
 * across recreation and re-applied in onCreateView. A successful result stores the user in
 * preferences, hands it back to the hosting activity as RESULT_OK and finishes that activity; a
 * missing user id shows the inline error layout instead.
 */
package com.evvofen.trueme.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.evvofen.trueme.sync.EventBusBridge.OwnerLoginEvent;
import com.evvofen.trueme.sync.EventBusBridge.OwnerUpdateEvent;
import com.evvofen.trueme.sync.EventBusBridge.UserOwnerEvent;
import com.evvofen.trueme.sync.remote.UserSync;
import com.evvofen.trueme.sync.remote.LaterSignInCallback;
import com.evvofen.trueme.sync.remote.LoginCallback;
import com.evvofen.trueme.ui.activities.ActivitySignIn;
import com.evvofen.trueme.ui.dialogs.ResetPasswordDialog;
import com.evvofen.trueme.ui.helpers.SnackbarHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.FormNameValidator;
import com.evvofen.trueme.util.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign in fragment
 */

public class FragmentSignIn extends Fragment {

    /**
     * Filled by the generated FragmentSignIn_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so these fields are null before the view is created.
     */
    @BindView(R.id.et_signIn_email)
    MaterialEditText mEmailET;
    @BindView(R.id.et_signIn_password)
    MaterialEditText mPasswordET;
    @BindView(R.id.layout_signIn_error)
    LinearLayout mErrorLayout;
    @BindView(R.id.progressBar_signIn)
    ProgressBar mProgressBar;
    @BindView(R.id.fab_signIn)
    FloatingActionButton mFAB;
    @BindView(R.id.layout_signIn_parent)
    CoordinatorLayout mParentLayout;

    /**
     * Taken from the fields at the start of each attempt, so a retry from the snackbar re-reads
     * whatever the user has typed since.
     */
    private String email;
    private String password;
    /**
     * Starts as an empty item for each created view and is replaced by the event's owner only when
     * the login returns a user id.
     */
    private UserOwnerItem userItem;

    /**
     * Last value given to applyState: 1 shows the progress bar, 2 and 3 show a retry snackbar, and
     * 0 shows neither. It is saved under "KEY CURRENT VISIBLE" so a recreated view shows the same
     * thing.
     */
    private int currentState = 0;
    /**
     * True from the start of an attempt until a login result is handled or the attempt fails
     * locally; while true, taps on the button and on snackbar retries do nothing.
     */
    private boolean signingIn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);
        ButterKnife.bind(this, rootView);

        Drawable submitFabDrawable = AppCompatDrawableManager.get().getDrawable(getActivity(),
                R.drawable.ic_submit_active);
        mFAB.setImageDrawable(submitFabDrawable);

        // The progress bar is coloured before applyState may make it visible.
        ViewUtils.setProgressBarColors(FacebookSdk.getApplicationContext(), mProgressBar);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("KEY CURRENT VISIBLE"))
                currentState = savedInstanceState.getInt("KEY CURRENT VISIBLE");
        }
        // Re-applying a restored state repeats its effect, so a saved 2 or 3 shows its snackbar
        // again and a saved 1 shows the progress bar.
        applyState(currentState);

        userItem = new UserOwnerItem();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so a login result that arrives while the app
        // is in the background is still delivered here.
        EventBusBridge.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBusBridge.unregister(this);
    }

    /**
     * Login and update events are both UserOwnerEvent types and go through the same handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OwnerLoginEvent event) {
        onLoginResult(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OwnerUpdateEvent event) {
        onLoginResult(event);
    }

    /**
     * Request code 1 hides the progress bar (state 0); the owner is then accepted only if it has a
     * user id, otherwise the error layout fades in. Any other code shows the server-error snackbar
     * (state 3). Every path ends by clearing signingIn so the user can try again.
     */
    private void onLoginResult(UserOwnerEvent event) {

        if (event.getRequestCode() == 1) {

            applyState(0);
            if (event.owner.getUserId() != null) {

                userItem = event.owner;
                mErrorLayout.setVisibility(View.GONE);

                // The owner and entrance method 3 are saved before the activity finishes, and the
                // same two values go into the result intent for the caller.
                PreferenceStore.putObject(FacebookSdk.getApplicationContext(), "USER DATA", userItem);
                PreferenceStore.putInt(FacebookSdk.getApplicationContext(), "SP ENTRANCE METHOD", 3);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("EXTRA USER ITEM", userItem);
                resultIntent.putExtra("EXTRA ENTRANCE METHOD", 3);

                // Ends the sign-in screen; the caller reads the user from "EXTRA USER ITEM" and
                // the method from "EXTRA ENTRANCE METHOD".
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            } else {
                mErrorLayout.setVisibility(View.VISIBLE);
                ViewUtils.animateView(FacebookSdk.getApplicationContext(), mErrorLayout, R.anim.fade_in, 400, 0);
            }
        } else {
            applyState(3);
        }

        signingIn = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the display state is saved; the typed fields rely on the views' own state saving.
        outState.putInt("KEY CURRENT VISIBLE", currentState);
    }

    /**
     * Does nothing while the password is empty. A null transformation shows the plain text, and a
     * new PasswordTransformationMethod masks it again.
     */
    @OnClick(R.id.cb_signIn_showPassword)
    public void onShowPasswordCBClicked(CheckBox checkBox) {
        if (!mPasswordET.getText().toString().isEmpty()) {
            if (checkBox.isChecked())
                mPasswordET.setTransformationMethod(null);
            else
                mPasswordET.setTransformationMethod(new PasswordTransformationMethod());

            // Puts the cursor after the last character, e.g. position 8 for an 8-character
            // password, so typing continues at the end.
            int position = mPasswordET.getText().length();
            mPasswordET.setSelection(position);
        }
    }

    @OnClick(R.id.btn_signIn_forgotPassword)
    public void onForgotPasswordClicked() {
        // Requires the host to be ActivitySignIn; any other activity makes this cast throw
        // ClassCastException.
        ResetPasswordDialog.show(((ActivitySignIn) getActivity()).getSupportFragmentManager());
    }

    @OnClick(R.id.fab_signIn)
    public void onSignInFabClicked() {
        attemptSignIn();
    }

    /**
     * The only entry point for a login request; it is reached from the button and from the retry
     * snackbar.
     */
    private void attemptSignIn() {
        if (!signingIn) {
            signingIn = true;

            // Store values at the time of the login attempt.
            email = mEmailET.getText().toString().trim();
            password = mPasswordET.getText().toString();

            // Both validators return 0 for valid input; the request is sent only when both are 0.
            int emailError = FormNameValidator.validateEmail(email);
            int passwordError = FormNameValidator.validatePassword(password);

            if (emailError == 0 && passwordError == 0) {

                // Without a network the attempt stops at state 2, the no-connection snackbar, and
                // signingIn is cleared right away.
                if (AppUtils.isNetworkAvailable(FacebookSdk.getApplicationContext())) {

                    // Shows the progress bar; it stays visible and signingIn stays true until
                    // onLoginResult runs.
                    applyState(1);

                    // Check if device already has UserItem
                    UserOwnerItem existingUser = AppPreferences.getUserOwner(FacebookSdk.getApplicationContext());
                    // A stored owner whose mapped form has a user id is signed in through the
                    // later-sign-in call with that id and the newly typed credentials. The return
                    // skips the plain login below.
                    if (existingUser != null) {
                        UserOwnerItem mappedUser = IdMapper.mapUser(existingUser);
                        if (mappedUser.getUserId() != null) {

                            mappedUser.setAccess(email);
                            mappedUser.setPassword(password);

                            UserSync userSync = new UserSync(FacebookSdk.getApplicationContext());
                            userSync.userApi.postWithLaterSignIn("user", "login", mappedUser.getUserId(),
                                    mappedUser.getAccess(), mappedUser.getPassword())
                                    .enqueue(new LaterSignInCallback(userSync, mappedUser));
                            return;
                        }
                    }
                    // Reached when no owner is stored or the mapped owner has no user id; it logs
                    // in with the typed email and password alone.
                    UserSync userSync = new UserSync(FacebookSdk.getApplicationContext());
                    userSync.userApi.getLogin("user", "login", email, password)
                            .enqueue(new LoginCallback(userSync, email, password));
                } else {
                    applyState(2);
                    signingIn = false;
                }
            } else {
                // The email error is checked first, and the password error is read only when the
                // email code is neither 1 nor 2. For example, an empty email together with a short
                // password shows only the email message.
                switch (emailError) {
                    case 1:
                        mEmailET.setError(getString(R.string.error_email_field_empty));
                        signingIn = false;
                        break;
                    case 2:
                        mEmailET.setError(getString(R.string.error_email_invalid));
                        signingIn = false;
                        break;
                    default:
                        switch (passwordError) {
                            case 1:
                                // The "6" is passed into the short-password message as its format
                                // argument.
                                mPasswordET.setError(getString(R.string.error_password_short, "6"));
                                signingIn = false;
                                break;
                            case 2:
                                mPasswordET.setError(getString(R.string.error_password_invalid));
                                signingIn = false;
                                break;
                        }
                        break;
                }
            }
        }
    }

    // State 1: loading, 2: no connection, 3: server error
    private void applyState(int state) {
        // Only state 1 keeps the progress bar visible; every other state hides it.
        boolean visible = (state == 1);
        setProgressVisible(visible);

        if (state == 2) {
            showRetrySnackbar(getString(R.string.error_no_connection));
        }
        else if (state == 3) {
            showRetrySnackbar(getString(R.string.error_server_problem));
        }

        currentState = state;
    }

    /**
     * Compares with the current visibility before changing it, so repeated calls leave the view
     * alone. Hiding uses INVISIBLE, which keeps the bar's space in the layout.
     */
    private void setProgressVisible(boolean visible) {

        if (visible) {
            if (mProgressBar.getVisibility() != View.VISIBLE)
                mProgressBar.setVisibility(View.VISIBLE);
        } else {
            if (mProgressBar.getVisibility() == View.VISIBLE)
                mProgressBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The snackbar's retry action calls attemptSignIn again with the current field contents; it is
     * ignored if an attempt is still running.
     */
    private void showRetrySnackbar(String text) {
        SnackbarHelper.create(FacebookSdk.getApplicationContext(),
                mParentLayout,
                text,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attemptSignIn();
                    }
                },
                getString(R.string.header_retry));
    }

}
