package com.evvofen.trueme.ui.fragments;

import android.os.Bundle;
import android.support.v4.b.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;

/**
 * One page showing a feature description and picture, both taken from the arguments.
 */
public class FragmentPremium extends m implements com.stepstone.stepper.c_2 {


    @BindView(R.id.iv_premium_featurePhoto)
    ImageView mPreiumFeaturePhotoIV;

    @BindView(R.id.iv_premium_featureDescription)
    TextView mPreiumFeatureDescTV;


    /**
     * Use this factory. onCreateView reads both keys and assumes the arguments are present.
     */
    public static FragmentPremium newInstance(String featureDescription, int featurePhotoId) {

        FragmentPremium f = new FragmentPremium();

        // Pass data to be used to configure layout in onCreateView
        Bundle bundle = new Bundle();
        bundle.putString("FEATURE DESCRIPTION KEY", featureDescription);
        bundle.putInt("FEATURE PHOTO ID KEY", featurePhotoId);

        f.setArguments(bundle);

        return f;
    }

    @Override
    public com.stepstone.stepper.d_2 b() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_premium, container, false);
        ButterKnife.a(FragmentPremium.this, v);

        // Read config data
        Bundle bundle = getArguments();
        String featureDescription = (String) bundle.getString("FEATURE DESCRIPTION KEY");
        // A missing key gives 0, which is then used as the drawable id.
        Integer featurePhotoId = bundle.getInt("FEATURE PHOTO ID KEY");

        mPreiumFeatureDescTV.setText(featureDescription);
        mPreiumFeaturePhotoIV.setImageDrawable(android.support.v4.c.c_2.a(getActivity(), featurePhotoId));

        return v;
    }




}
