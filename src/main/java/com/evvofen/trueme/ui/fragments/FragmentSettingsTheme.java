/*
 * Lets the user pick a background and a theme color from two grids. Each grid is backed by an
 * AdapterThemes built from a resource int array and the stored selection. A new background is
 * saved to preferences and applied by restarting the main, settings and theme activities as a
 * fresh stack. A new color only opens the video prompt dialog and stores nothing here. The
 * fragment instance is retained across configuration changes, but its view and adapters are
 * rebuilt on every onCreateView.
 */
package com.evvofen.trueme.ui.fragments;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.ui.activities.ActivitySettingsMain;
import com.evvofen.trueme.ui.activities.ActivitySettingsTheme;
import com.evvofen.trueme.ui.adapters.AdapterThemes;
import com.evvofen.trueme.ui.dialogs.VideoPromptDialog;

public class FragmentSettingsTheme extends Fragment {

    @BindView(R.id.rv_backgrounds)
    RecyclerView mBackgroundsRV;

    @BindView(R.id.rv_themes)
    RecyclerView mThemesRV;

    private AdapterThemes backgroundsAdapter;
    private AdapterThemes themesAdapter;

    public FragmentSettingsTheme() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_settings_theme, container, false);
        ButterKnife.bind(this, rootView);

        // Read once per view creation and captured by the click listener; it defaults to 1 when
        // nothing is stored.
        final int backgroundSelection = AppPreferences.PreferenceStore.getInt(getActivity(), "SP THEME BACKGROUND", 1);

        backgroundsAdapter = new AdapterThemes(getActivity(), getResources().getIntArray(R.array.theme_backgrounds), backgroundSelection, false, new AdapterThemes.ThemeClickListener() {
            @Override
            public void onThemeClick(int selection) {

                // Compares against the value read when the view was built: with 1 stored, tapping
                // 1 does nothing, while tapping 3 saves 3 and restarts the stack.
                if (selection != backgroundSelection) {

                    // Save the new background theme
                    AppPreferences.PreferenceStore.putInt(getActivity(), "SP THEME BACKGROUND", selection);

                    // Reload activities after background change by rebuilding the activity stack
                    TaskStackBuilder.create(getActivity())
                            .addNextIntent(new Intent(getActivity(), ActivityMain.class))
                            .addNextIntent(new Intent(getActivity(), ActivitySettingsMain.class))
                            .addNextIntent(new Intent(getActivity(), ActivitySettingsTheme.class))
                            .startActivities();
                }
            }
        });
        backgroundsAdapter.notifyDataSetChanged();

        // Defaults to 2 when unset; the click handler below never writes it back.
        final int themeColorSelection = AppPreferences.PreferenceStore.getInt(getActivity(),
                "SP SELECTED THEME COLOR", 2);

        themesAdapter = new AdapterThemes(getActivity(), getResources().getIntArray(R.array.theme_colors), themeColorSelection, true, new AdapterThemes.ThemeClickListener() {
            @Override
            public void onThemeClick(int selection) {

                if (selection != themeColorSelection) {
                    VideoPromptDialog.show(getActivity().getSupportFragmentManager());
                }
            }
        });
        themesAdapter.notifyDataSetChanged();

        // Set up the adapters and layout managers
        mBackgroundsRV.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            // Returning false keeps the grid from scrolling vertically itself; backgrounds use two
            // items per row and colors use four.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mBackgroundsRV.setAdapter(backgroundsAdapter);
        // Tells the RecyclerView that adapter changes never alter its own size, so it need not
        // re-measure itself when they happen.
        mBackgroundsRV.setHasFixedSize(true);

        mThemesRV.setLayoutManager(new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mThemesRV.setAdapter(themesAdapter);
        mThemesRV.setHasFixedSize(true);

        return rootView;
    }
}
