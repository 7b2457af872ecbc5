/*
 * Displays one intro page: a tinted background colour, a title, a description and an image.
 * Callers pass these through newInstance, which stores them as fragment arguments. onCreateView
 * binds the views and reads the arguments, using built-in defaults only when the fragment has no
 * arguments at all.
 */
package com.evvofen.trueme.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.ViewUtils;

public class FragmentIntro
        extends Fragment {

    @BindView(R.id.layout_intro_root)
    LinearLayout mLayoutRoot;

    @BindView(R.id.tv_intro_title)
    TextView mTitleTV;

    @BindView(R.id.tv_intro_description)
    TextView mDescriptionTV;

    @BindView(R.id.iv_intro_image)
    ImageView mImageIV;


    /**
     * The framework recreates fragments through this no-argument constructor and restores their
     * arguments Bundle, which is why the values are passed through newInstance rather than a
     * constructor.
     */
    public FragmentIntro() {
        // Required empty public constructor
    }

    /**
     * bgColorResId is a colour resource, used with tintViewColor; drawResId is a drawable
     * resource.
     */
    public static FragmentIntro newInstance(int bgColorResId,
                                            String header,
                                            String desc,
                                            int drawResId) {
        FragmentIntro fragment = new FragmentIntro();
        // Values are kept in the arguments Bundle rather than in fields, so they are still there
        // after the fragment is recreated.
        Bundle args = new Bundle();
        args.putInt("EXTRA BACKGROUND COLOR ID",
                bgColorResId);
        args.putString("EXTRA TITLE",
                header);
        args.putString("EXTRA DESCRIPTION",
                desc);
        args.putInt("EXTRA DRAWABLE ID",
                drawResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_custom,
                container,
                false);
        ButterKnife.bind(this,
                v);
        // These defaults apply only when getArguments() is null. A Bundle built by newInstance
        // always contains all four keys, so its values replace every default.
        int bgColor = R.color.background_dark;
        String title = getString(R.string.app_name);
        String desc = getString(R.string.intro1_description);
        int img = R.drawable.ic_circle_white;

        Bundle args = getArguments();
        if (args != null) {
            bgColor = args.getInt("EXTRA BACKGROUND COLOR ID");
            title = args.getString("EXTRA TITLE");
            desc = args.getString("EXTRA DESCRIPTION");
            img = args.getInt("EXTRA DRAWABLE ID");
        }

        // tintViewColor receives the colour resource id, not a resolved colour value.
        ViewUtils.tintViewColor(getActivity(),
                mLayoutRoot,
                bgColor);
        mTitleTV.setText(title);
        mDescriptionTV.setText(desc);
        // The drawable id is resolved against the activity, so theme attributes in the drawable
        // use the activity's theme.
        mImageIV.setImageDrawable(
                ContextCompat.getDrawable(getActivity(),
                        img));

        return v;
    }

}
