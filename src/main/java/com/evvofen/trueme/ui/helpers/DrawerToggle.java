/*
 * Extends the action bar drawer toggle so an action can wait until the drawer stops moving, and so
 * the options menu is rebuilt whenever the drawer fully opens or closes.
 */
package com.evvofen.trueme.ui.helpers;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evvofen.trueme.free.R;

public final class DrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
    /**
     * Runs at most once, on the next idle state, and is then cleared; null means nothing is
     * waiting.
     */
    public Runnable pendingAction;
    private Activity activity;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // Running the action only in the idle state waits for any slide to finish.
        if (pendingAction != null && newState == DrawerLayout.STATE_IDLE) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Rebuilding the menu lets it reflect whether the drawer is showing.
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
    }
}
