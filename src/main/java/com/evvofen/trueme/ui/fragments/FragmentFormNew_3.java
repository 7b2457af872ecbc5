/*
 * Third form step: it lists the questions chosen earlier and lets the user choose whether comments
 * are allowed. onCreateView takes the chosen questions from the "EXTRA FORM NEW ADDED QUESTIONS"
 * argument, binds the views and sets up the toolbar. onCreateAnimation then builds the adapter and
 * attaches it to the RecyclerView, either when the enter animation ends or at once if there is
 * none. The allow-comments row flips the checkbox and the adapter footer together. The tapping
 * hint's button hides the hint and stores false under "SP SHOW TAPPING HINT STATUS".
 */
package com.evvofen.trueme.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.ui.activities.ActivityFormNew;
import com.evvofen.trueme.ui.adapters.QuestionFormAdapter;
import com.evvofen.trueme.util.ViewUtils;

import java.util.ArrayList;

public class FragmentFormNew_3 extends Fragment {

    // UI ///////////////////////////////////////////////////////////////////////////////
    @BindView(R.id.toolbar_general)
    Toolbar mToolbar;
    @BindView(R.id.rv_formNew3)
    RecyclerView mQuestionsRV;
    /**
     * Its checked state is read when the adapter is created, which sets the adapter's initial
     * comment setting.
     */
    @BindView(R.id.cb_formNew_allowComments)
    public CheckBox mAllowCommentsCB;
    @BindView(R.id.layout_tappingHint)
    LinearLayout mTappingHintLayout;

    // DATA //////////////////////////////////////////////////////////////////////////////
    public ArrayList<QuestionItem> addedQuestions;
    /**
     * Stays null until setupAdapter runs, so any code that can run before the enter animation ends
     * must check it.
     */
    private QuestionFormAdapter questionsAdapter;

    /**
     * The system recreates fragments through this no-argument constructor, so data must come
     * through the arguments set in newInstance.
     */
    public FragmentFormNew_3() {
        // Required empty public constructor
    }

    /**
     * Instantiates a new instance of {@link FragmentFormNew_3}
     *
     * @param extras this will be added to the fragment as an argument bundle
     * @return newly created instance
     */
    public static FragmentFormNew_3 newInstance(Bundle extras) {
        FragmentFormNew_3 f = new FragmentFormNew_3();
        // Arguments survive the fragment being recreated, which is why the questions travel here
        // and not through a setter.
        f.setArguments(extras);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // get the added questions from the arguments
        if (getArguments() != null) {
            // The list is read from the arguments only when the field is unset, so a list already
            // assigned to the public field is kept. After recreation the field is null again, so
            // the argument list is used.
            if (addedQuestions == null)
                addedQuestions = getArguments()
                        .getParcelableArrayList("EXTRA FORM NEW ADDED QUESTIONS");
        }

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_form_new_3, container, false);
        ButterKnife.bind(this, v);

        // setup toolbar
        ActivityFormNew activity = (ActivityFormNew) getActivity();
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // ActivityFormNew.
        activity.setupToolbar(mToolbar);

        return v;
    }

    // LIFE CYCLE ///////////////////////////////////////////////////////////////////
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only an entering transition sets the title and builds the list. An exit returns null and
        // leaves the framework default.
        if (enter) {
            // set actionbar title
            ActivityFormNew activity = (ActivityFormNew) getActivity();
            activity.getSupportActionBar().setTitle(getString(R.string.title_form_new));

            // nextAnim is an animation resource id, and 0 means no animation was requested.
            if (nextAnim > 0) {
                Animation a = AnimationUtils.loadAnimation(getActivity(), nextAnim);

                // Setup waits for the animation to end, so the list is filled after the transition
                // finishes.
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // setup views
                        setupAdapter();
                        setupRecyclerView();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Returning the loaded animation makes the framework play it, and that is what
                // triggers onAnimationEnd.
                return a;
            } else {
                // With no animation nothing would call onAnimationEnd, so setup has to run here
                // directly.
                setupAdapter();
                setupRecyclerView();
            }
        }

        return null;
    }

    // SETUP / TOGGLES /////////////////////////////////////////////////////////////////
    private void setupAdapter() {
        // setup adapter
        questionsAdapter = new QuestionFormAdapter(getActivity(),
                addedQuestions, mAllowCommentsCB.isChecked());
        questionsAdapter.refresh();
    }

    /**
     * Must run after setupAdapter, because it attaches questionsAdapter. In the other order the
     * list would get a null adapter.
     */
    private void setupRecyclerView() {
        // setup RecyclerView
        ViewUtils.setupLayoutManager(getActivity(), mQuestionsRV, false);
        mQuestionsRV.setNestedScrollingEnabled(false);
        mQuestionsRV.setAdapter(questionsAdapter);
        // Tells RecyclerView that changes to its content do not change its own size, so it can
        // skip a full layout pass.
        mQuestionsRV.setHasFixedSize(true);
    }

    // LITSENERS ////////////////////////////////////////////////////////////////////
    @OnClick(R.id.layout_formNew_allowComments)
    public void onAllowCommentsLayoutClicked() {
        // The checkbox and the adapter footer are switched together to keep them in step. Before
        // the enter animation ends there is no adapter yet; it reads the checkbox when made.
        if (mAllowCommentsCB.isChecked()) {
            mAllowCommentsCB.setChecked(false);
            if (questionsAdapter != null) questionsAdapter.setShowFooter(false);
        } else {
            mAllowCommentsCB.setChecked(true);
            if (questionsAdapter != null) questionsAdapter.setShowFooter(true);
        }
    }

    @OnClick(R.id.btn_tappingHint_gotIt)
    public void onTappingHintClicked() {
        mTappingHintLayout.setVisibility(View.GONE);
        AppPreferences.PreferenceStore.putBoolean(FacebookSdk.getApplicationContext(),
                "SP SHOW TAPPING HINT STATUS", false);
    }
}
