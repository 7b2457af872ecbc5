/*
 * Extends the ActivityStepper binding. The super constructor binds the inherited fields first.
 * This constructor then binds the upgrade button, wires its click to onUpgradeBtnClicked and fills
 * the three feature strings from resources.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class ActivityPremium_ViewBinding extends ActivityStepper_ViewBinding {
  private ActivityPremium target;

  private View upgradeView;

  public ActivityPremium_ViewBinding(final ActivityPremium target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The same view serves both as the mUpgradeBtn field and as the click source, so the id must
    // name a Button.
    view = Utils.findRequiredView(source, R.id.btn_activityStepper_upgradeNow, "field 'mUpgradeBtn' and method 'onUpgradeBtnClicked'");
    target.mUpgradeBtn = Utils.castView(view, R.id.btn_activityStepper_upgradeNow, "field 'mUpgradeBtn'", Button.class);
    upgradeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread handles its next
    // message, so a fast double tap calls onUpgradeBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpgradeBtnClicked();
      }
    });
    // The strings are read through the source view's context, so they follow that context's
    // configuration, including its language.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mFeatureDescription_1 = res.getString(R.string.premium_feature_description_1);
    target.mFeatureDescription_2 = res.getString(R.string.premium_feature_description_2);
    target.mFeatureDescription_3 = res.getString(R.string.premium_feature_description_3);
  }
}
