// Stand-in for material-stepper's StepperLayout (com.stepstone.stepper; the library is not served here):
// shows the adapter's steps one at a time in a pager the user cannot swipe, under it Back, "n / N",
// Next (Complete on the last step). Next and Complete ask the shown Step to verifyStep() first.
package com.stepstone.stepper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.StepAdapter;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {

        /** The last step verified and Complete was pressed. */
        void onCompleted(View completeButton);

        /** The shown step did not verify. */
        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        /** Back was pressed on the first step. */
        void onReturn();
    }

    /** A fixed pager id, so the fragment pages find their pager again when the activity is recreated. */
    private static final int PAGER_ID = 0x0D5E9001;

    private final ViewPager mPager;
    private final TextView mProgressText;
    private final Button mNextButton;
    private final Button mCompleteButton;

    private StepAdapter mStepAdapter;
    private StepperListener mListener;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPager = new ViewPager(context) {
            @Override public boolean onInterceptTouchEvent(MotionEvent ev) { return false; }
            @Override public boolean onTouchEvent(MotionEvent ev) { return false; }
        };
        mPager.setId(PAGER_ID);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button backButton = new Button(context);
        backButton.setText("Back");
        backButton.setOnClickListener(v -> onBackClicked());
        bar.addView(backButton);
        mProgressText = new TextView(context);
        mProgressText.setGravity(Gravity.CENTER);
        bar.addView(mProgressText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mNextButton = new Button(context);
        mNextButton.setText("Next");
        mNextButton.setOnClickListener(v -> proceed());
        bar.addView(mNextButton);
        mCompleteButton = new Button(context);
        mCompleteButton.setText("Complete");
        mCompleteButton.setOnClickListener(v -> proceed());
        bar.addView(mCompleteButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateControls(0);
    }

    public void setListener(StepperListener listener) {
        mListener = listener;
    }

    /** Shows the adapter's steps; the step selection is reported once the pager has made its pages. */
    public void setAdapter(StepAdapter stepAdapter) {
        mStepAdapter = stepAdapter;
        mPager.setAdapter(stepAdapter.getPagerAdapter());
        updateControls(mPager.getCurrentItem());
        mPager.post(() -> setCurrentStepPosition(mPager.getCurrentItem()));
    }

    public StepAdapter getAdapter() {
        return mStepAdapter;
    }

    public int getCurrentStepPosition() {
        return mPager.getCurrentItem();
    }

    /** Shows the step at this position and tells the listener and the step. */
    public void setCurrentStepPosition(int position) {
        mPager.setCurrentItem(position, false);
        updateControls(position);
        if (mStepAdapter == null || position >= mStepAdapter.getCount()) {
            return;
        }
        if (mListener != null) {
            mListener.onStepSelected(position);
        }
        Step step = mStepAdapter.findStep(position);
        if (step != null) {
            step.onSelected();
        }
    }

    /** Next / Complete: the shown step must verify; then the next step is shown, or the listener completes. */
    public void proceed() {
        int position = getCurrentStepPosition();
        if (mStepAdapter == null || position >= mStepAdapter.getCount()) {
            return;
        }
        Step step = mStepAdapter.findStep(position);
        VerificationError error = step != null ? step.verifyStep() : null;
        if (error != null) {
            step.onError(error);
            if (mListener != null) {
                mListener.onError(error);
            }
        } else if (position < mStepAdapter.getCount() - 1) {
            setCurrentStepPosition(position + 1);
        } else if (mListener != null) {
            mListener.onCompleted(mCompleteButton);
        }
    }

    /** Back: the previous step (no verification), or on the first step the listener's onReturn. */
    public void onBackClicked() {
        int position = getCurrentStepPosition();
        if (position > 0) {
            setCurrentStepPosition(position - 1);
        } else if (mListener != null) {
            mListener.onReturn();
        }
    }

    private void updateControls(int position) {
        int count = mStepAdapter != null ? mStepAdapter.getCount() : 0;
        boolean last = position >= count - 1;
        mNextButton.setVisibility(count > 0 && !last ? VISIBLE : GONE);
        mCompleteButton.setVisibility(count > 0 && last ? VISIBLE : GONE);
        mProgressText.setText(count > 0 ? (position + 1) + " / " + count : "");
    }
}
