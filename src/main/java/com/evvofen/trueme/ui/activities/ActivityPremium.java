/*
 * Shows premium features as three steps in the stepper layout inherited from ActivityStepper, with
 * an upgrade button styled as an accent pill. onCreate relies on super.onCreate having already
 * bound mUpgradeBtn, the feature strings and mStepperLayout. It then fills a pager adapter with
 * the steps and registers this activity as the stepper listener.
 */
package com.evvofen.trueme.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.adapters.StepsPagerAdapter;
import com.evvofen.trueme.ui.fragments.FragmentPremium;
import com.evvofen.trueme.util.ViewUtils;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

public class ActivityPremium extends ActivityStepper implements StepperLayout.StepperListener {

    @BindView(R.id.btn_activityStepper_upgradeNow)
    Button mUpgradeBtn;

    @BindString(R.string.premium_feature_description_1)
    String mFeatureDescription_1;
    @BindString(R.string.premium_feature_description_2)
    String mFeatureDescription_2;
    @BindString(R.string.premium_feature_description_3)
    String mFeatureDescription_3;


    private StepsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the upgrade now button
        mUpgradeBtn.setVisibility(View.VISIBLE);

        // Steps appear in the order added, each pairing one feature description string with an
        // image.
        pagerAdapter = new StepsPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(FragmentPremium.newInstance(mFeatureDescription_1, R.drawable.im_noads));
        pagerAdapter.addFragment(FragmentPremium.newInstance(mFeatureDescription_2, R.drawable.im_different_themes));
        pagerAdapter.addFragment(FragmentPremium.newInstance(mFeatureDescription_3, R.drawable.im_pascode));

        mStepperLayout.setAdapter(pagerAdapter);
        mStepperLayout.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // post queues the styling on the button's message queue, so it runs after onStart returns
        // rather than inside it.
        mUpgradeBtn.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(ActivityPremium.this,
                        mUpgradeBtn,
                        ViewUtils.getThemeAttrResId(ActivityPremium.this, R.attr.colorAccent),
                        null, null, true);
            }
        });
    }

    /**
     * Reached through the debouncing click listener set up in ActivityPremium_ViewBinding.
     */
    @OnClick(R.id.btn_activityStepper_upgradeNow)
    public void onUpgradeBtnClicked() {
        ViewUtils.showShortToast(this, "Upgrade");
    }

    @Override
    public void onCompleted(View completeButton) {

    }

    /**
     * onError, onStepSelected and onReturn are final and empty, so subclasses cannot add behaviour
     * to them; only onCompleted can still be overridden.
     */
    @Override
    public final void onError(VerificationError verificationError) {

    }

    @Override
    public final void onStepSelected(int newStepPosition) {

    }

    @Override
    public final void onReturn() {

    }
}
