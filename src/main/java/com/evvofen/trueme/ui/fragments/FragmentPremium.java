/*
 * Shows one premium feature as a picture and a description on a stepper page. newInstance stores
 * both values in the arguments bundle, and onCreateView reads them back after binding the views.
 * The fragment must therefore be created through newInstance or given the same keys. The Step
 * callbacks do nothing, and verifyStep never reports an error.
 */
package com.evvofen.trueme.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

public class FragmentPremium extends Fragment implements Step {


    @BindView(R.id.iv_premium_featurePhoto)
    ImageView mPreiumFeaturePhotoIV;

    @BindView(R.id.iv_premium_featureDescription)
    TextView mPreiumFeatureDescTV;


    public static FragmentPremium newInstance(String featureDescription, int featurePhotoId) {

        FragmentPremium f = new FragmentPremium();

        // Pass data to be used to configure layout in onCreateView
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView.
        bundle.putString("FEATURE DESCRIPTION KEY", featureDescription);
        bundle.putInt("FEATURE PHOTO ID KEY", featurePhotoId);

        f.setArguments(bundle);

        return f;
    }

    @Override
    public VerificationError verifyStep() {
        // Returning null reports no verification error for this step.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_premium, container, false);
        ButterKnife.bind(FragmentPremium.this, v);

        // Read config data
        Bundle bundle = getArguments();
        String featureDescription = bundle.getString("FEATURE DESCRIPTION KEY");
        // getInt returns 0 when the key is absent.
        Integer featurePhotoId = bundle.getInt("FEATURE PHOTO ID KEY");

        mPreiumFeatureDescTV.setText(featureDescription);
        mPreiumFeaturePhotoIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), featurePhotoId));

        return v;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }




}
