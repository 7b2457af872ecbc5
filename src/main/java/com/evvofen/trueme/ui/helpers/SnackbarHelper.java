/*
 * Wraps one indefinite snackbar, styled on construction with an accent-colored action and white
 * text. create sets the message and the action and shows the snackbar in one call. The action
 * appears only when both a title and a listener are given.
 */
package com.evvofen.trueme.ui.helpers;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SnackbarContentLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvofen.trueme.free.R;

public final class SnackbarHelper {
    private Snackbar snackbar;

    public SnackbarHelper(Context context, View view) {
        // Indefinite length keeps it on screen until it is dismissed or replaced; the empty text
        // is filled in later through setMessage.
        snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
        // The action button uses the accent color and the message text is forced to opaque white.
        int accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(accentColor);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
    }

    public static SnackbarHelper create(Context context, View view, String title, View.OnClickListener onClickListener, String actionButtonTitle) {
        SnackbarHelper snackbarHelper = new SnackbarHelper(context, view);
        snackbarHelper.setMessage(title);
        snackbarHelper.setAction(actionButtonTitle, onClickListener);
        snackbarHelper.show();
        return snackbarHelper;
    }

    // Hands the snackbar to the shared manager, which shows it now or queues it as the next one
    public final void show() {
        snackbar.show();
    }

    public final void setMessage(String message) {
        snackbar.setText(message);
    }

    public final void setAction(String actionButtonTitle, View.OnClickListener onClickListener) {
        // The first child of the snackbar's view holds the message and action views; the
        // constructor reaches the action the same way.
        TextView actionView = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
        // Example: the title "Retry" with a null listener, or an empty title, takes the else
        // branch and hides the button.
        if (!TextUtils.isEmpty(actionButtonTitle) && onClickListener != null) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(actionButtonTitle);
            snackbar.setAction(actionButtonTitle, onClickListener);
        } else {
            actionView.setVisibility(View.GONE);
            // Clearing the listener keeps a hidden action from firing one that was set earlier.
            actionView.setOnClickListener(null);
        }
    }
}
