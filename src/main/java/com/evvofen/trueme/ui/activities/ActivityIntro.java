/*
 * Runs a four-slide onboarding carousel on the AppIntro library and reports the result to whoever
 * started it. onCreate applies the saved theme and may show a language picker. It then picks one
 * of four image sets by screen form and language direction and adds the slides in order. Done and
 * skip both write false to the first-launch preference and end the activity with RESULT_OK, while
 * leaving by Back keeps the default RESULT_CANCELED.
 */
package com.evvofen.trueme.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.View;

import com.github.paolorotolo.appintro.AppIntro;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.dialogs.LanguageDialog;
import com.evvofen.trueme.ui.fragments.FragmentIntro;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityIntro extends AppIntro {

    /**
     * Finishes the activity with RESULT_OK
     */
    private void finishWithResult() {
        // RESULT_OK is set before finish() so that the starting activity receives it in
        // onActivityResult.
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Always apply the set theme before calling super method */
        ViewUtils.applySavedTheme(this);

        super.onCreate(savedInstanceState);

        // Show a dialog asking user to select a language when needed
        if (AppPreferences.isFirstLanguageDialogShown(this)) {
            // The dialog goes through the support fragment manager, and the slides below are still
            // added, so the intro sits under the dialog until it is closed.
            LanguageDialog.show(getSupportFragmentManager());
        }

        /* Adding the intro slides according to the selected layout language (english / arabic)*/
        boolean isRtlLanguage = ViewUtils.isRtlLanguage(this);
        int slideImgRes1, slideImgRes2, slideImgRes3, slideImgRes4;
        // Only a tablet held in landscape gets the _t_ images, while phones in any orientation and
        // portrait tablets get the _h_ set. Example: a phone in landscape with an RTL language
        // uses im_intro1_h_ar through im_intro4_h_ar.
        if (ViewUtils.isTablet(this) && ViewUtils.isLandscape(this)) {
            if (isRtlLanguage) {
                slideImgRes1 = R.drawable.im_intro1_t_ar;
                slideImgRes2 = R.drawable.im_intro2_t_ar;
                slideImgRes3 = R.drawable.im_intro3_t_ar;
                slideImgRes4 = R.drawable.im_intro4_t_ar;

            } else { /* Use the english layout */
                slideImgRes1 = R.drawable.im_intro1_t_en;
                slideImgRes2 = R.drawable.im_intro2_t_en;
                slideImgRes3 = R.drawable.im_intro3_t_en;
                slideImgRes4 = R.drawable.im_intro4_t_en;
            }
        } else {
            if (isRtlLanguage) {
                slideImgRes1 = R.drawable.im_intro1_h_ar;
                slideImgRes2 = R.drawable.im_intro2_h_ar;
                slideImgRes3 = R.drawable.im_intro3_h_ar;
                slideImgRes4 = R.drawable.im_intro4_h_ar;

            } else {
                slideImgRes1 = R.drawable.im_intro1_h_en;
                slideImgRes2 = R.drawable.im_intro2_h_en;
                slideImgRes3 = R.drawable.im_intro3_h_en;
                slideImgRes4 = R.drawable.im_intro4_h_en;
            }
        }

        // Slides are shown in the order they are added, and each pairs a background colour, a
        // title, a description and the image chosen above.
        addSlide(FragmentIntro.newInstance(R.color.darkOrange,
                getString(R.string.intro1_title),
                getString(R.string.intro1_description),
                slideImgRes1));

        addSlide(FragmentIntro.newInstance(R.color.neutral_dark,
                getString(R.string.intro2_title),
                getString(R.string.intro2_description),
                slideImgRes2));

        addSlide(FragmentIntro.newInstance(R.color.pos_dark,
                getString(R.string.intro3_title),
                getString(R.string.intro3_description),
                slideImgRes3));

        addSlide(FragmentIntro.newInstance(R.color.pos_very_dark,
                getString(R.string.intro4_title),
                getString(R.string.intro4_description),
                slideImgRes4));

        /* Set the next button image depending on the current layout direction */
        final int nextBtnRes = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.drawable.ic_chevron_left_white : R.drawable.ic_chevron_right_white;
        // The arrow follows the layout direction, not the isRtlLanguage value that chose the images.
        setImageNextButton(AppCompatDrawableManager.get().getDrawable(this, nextBtnRes));

        // With the status bar and skip button hidden and the progress button kept on, the user
        // moves slide by slide and leaves through done.
        showStatusBar(false);
        showSkipButton(false);
        setProgressButtonEnabled(true);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The same key is written here as in onSkipPressed, so both ways out leave the same stored
        // state.
        super.onDonePressed(currentFragment);

        // Update the first time launch preference
        AppPreferences.PreferenceStore.putBoolean(this, "SP FIRST TIME LAUNCH", false);

        // Finish current activity
        finishWithResult();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Skipping is recorded exactly like finishing, even though onCreate hides the skip button
        // with showSkipButton(false).
        super.onSkipPressed(currentFragment);

        // Update the first time launch preference
        AppPreferences.PreferenceStore.putBoolean(this, "SP FIRST TIME LAUNCH", false);

        // finish current activity
        finishWithResult();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        // Call super
        super.onSlideChanged(oldFragment, newFragment);
    }
}
