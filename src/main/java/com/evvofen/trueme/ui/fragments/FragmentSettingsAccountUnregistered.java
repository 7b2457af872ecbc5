/*
 * Offers sign-in and sign-up entry points to a user who has no account yet. Each click launches
 * the matching activity and passes the settings account activity's simple class name as the
 * parent-name extra. Both launches go through the host activity's startActivityForResult, so
 * results reach that activity's onActivityResult with request code 0 for sign-in or 1 for sign-up.
 */
package com.evvofen.trueme.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.activities.ActivitySettingsAccount;
import com.evvofen.trueme.ui.activities.ActivitySignIn;
import com.evvofen.trueme.ui.activities.ActivitySignUp;

public class FragmentSettingsAccountUnregistered extends Fragment {

    public FragmentSettingsAccountUnregistered() {
    }

    @OnClick(R.id.layout_settingsAccount_signIn)
    public void OnSignInClicked() {
        Intent intent = new Intent(getActivity(), ActivitySignIn.class);
        intent.putExtra("EXTRA ACTIVITY PARENT NAME", ActivitySettingsAccount.class.getSimpleName());
        getActivity().startActivityForResult(intent, 0);
    }

    @OnClick(R.id.layout_settingsAccount_signUp)
    public void OnSignUpClicked() {
        Intent intent = new Intent(getActivity(), ActivitySignUp.class);
        intent.putExtra("EXTRA ACTIVITY PARENT NAME", ActivitySettingsAccount.class.getSimpleName());
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_settings_account_unregistered, container, false);
        // Binding here only wires the two click listeners; this fragment has no bound view fields.
        ButterKnife.bind(this, rootView);

        return rootView;
    }
}
