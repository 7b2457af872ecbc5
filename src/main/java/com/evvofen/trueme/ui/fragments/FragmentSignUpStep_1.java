/*
 * First sign-up step: a name field and a circular profile photo. The photo path arrives in a
 * TextHolder event, which is received only between onStart and onStop. Each time, the image is
 * reloaded with Glide, using the theme's avatar drawable as a placeholder. The path is kept across
 * recreation, and both the name field and the path are public so that other code can read them.
 */
package com.evvofen.trueme.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.EventBusBridge.TextHolder;
import com.evvofen.trueme.ui.dialogs.PhotoSourceDialog;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSignUpStep_1 extends Fragment {

    @BindView(R.id.et_signUp_name)
    public MaterialEditText mNameET;
    @BindView(R.id.civ_userPhoto)
    CircleImageView mUserPhotoCIV;

    /**
     * An empty string means no photo has been chosen. Only a non-empty path is written to the
     * saved state.
     */
    public String photoPath = "";

    /**
     * Time of the last photo-dialog opening, measured on the elapsedRealtime clock.
     */
    private long lastClickTime = 0;

    static {
        // Runs once when the class loads and enables vector drawables from resources for the whole
        // process, which the vector avatar placeholder can rely on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sign_up_1, container, false);
        ButterKnife.bind(this, rootView);

        // Restoring the path before the Glide call below lets a recreated view show the chosen
        // photo again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("KEY IMAGE PATH"))
                photoPath = savedInstanceState.getString("KEY IMAGE PATH");
        }

        // Set circleImageView image
        Glide
                .with(FragmentSignUpStep_1.this)
                .load(AppUtils.toPhotoUri(photoPath))
                .placeholder(ViewUtils.getThemeDrawable(getActivity(), R.attr.imgAvatar))
                .dontAnimate()
                .into(mUserPhotoCIV);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started means a TextHolder posted while the fragment is stopped
        // does not reach it.
        EventBusBridge.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

    @OnClick(R.id.civ_userPhoto)
    public void onUserPhotoClicked() {
    }

    @OnClick(R.id.ib_userPhoto_edit)
    public void onEditUserPhotoClicked() {
        // Mis-clicking prevention, using threshold of 500 ms
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            // The time is updated only when the dialog opens, so taps at 10,000, 10,300 and 10,600
            // ms open it at 10,000 and 10,600 but not at 10,300.
            lastClickTime = SystemClock.elapsedRealtime();

            (new PhotoSourceDialog()).show(getActivity().getSupportFragmentManager(), "photoSourceDialog");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TextHolder event) {

        // The event text replaces the path, and the same Glide chain as in onCreateView reloads
        // the image.
        photoPath = event.text;

        // Set circleImageView image
        Glide
                .with(FragmentSignUpStep_1.this)
                .load(AppUtils.toPhotoUri(photoPath))
                .placeholder(ViewUtils.getThemeDrawable(getActivity(), R.attr.imgAvatar))
                .dontAnimate()
                .into(mUserPhotoCIV);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The null and empty checks keep "KEY IMAGE PATH" absent, so a restore leaves the default
        // empty path in place.
        if (photoPath != null && !photoPath.isEmpty())
            outState.putString("KEY IMAGE PATH", photoPath);
    }

}
