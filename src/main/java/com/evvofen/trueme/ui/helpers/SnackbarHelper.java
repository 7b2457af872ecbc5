package com.evvofen.trueme.ui.helpers;

import android.content.Context;
import android.support.design.internal.SnackbarContentLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.Snackbar$1;
import android.support.design.widget.o;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvofen.trueme.free.R;

/**
 * Owns one Snackbar built in the constructor. Every call after that changes or shows this same
 * bar.
 */
public final class SnackbarHelper {
    private Snackbar snackbar;

    public SnackbarHelper(Context context, View view) {
        // The bar starts with empty text. setMessage and setAction fill it in later, usually
        // through create().
        snackbar = Snackbar.a(view, "");
        // The action button uses the accent color and the message text is forced to opaque white
        // (-1 as an ARGB int).
        int accentColor = android.support.v4.c.c_2.c(context, R.color.colorAccent);
        ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getActionView().setTextColor(accentColor);
        ((TextView) snackbar.c.findViewById(R.id.snackbar_text)).setTextColor(-1);
    }

    /**
     * The bar is already showing when this returns. The returned helper can still change its
     * message or action.
     */
    public static SnackbarHelper create(Context context, View view, String title, View.OnClickListener onClickListener, String actionButtonTitle) {
        SnackbarHelper snackbarHelper = new SnackbarHelper(context, view);
        snackbarHelper.setMessage(title);
        snackbarHelper.setAction(actionButtonTitle, onClickListener);
        snackbarHelper.show();
        return snackbarHelper;
    }

    // Hands the snackbar to the shared manager, which shows it now or queues it as the next one
    public final void show() {
        android.support.design.widget.b_2 transientBar = snackbar;
        o manager = o.a();
        int duration = transientBar.d;
        o.a_2 callback = transientBar.e;
        // The test and the update share one lock, so a show from another thread cannot slip
        // between them.
        synchronized (manager.a) {
            if (manager.d(callback)) {
                manager.c.b = duration;
                // Messages already queued for the current entry are dropped before it is scheduled
                // again, so no older timeout fires.
                manager.b.removeCallbacksAndMessages(manager.c);
                manager.a(manager.c);
            } else {
                if (manager.e(callback)) {
                    manager.d.b = duration;
                } else {
                    manager.d = new o.b_2(duration, callback);
                }
                if (manager.c == null || !manager.a(manager.c, 4)) {
                    manager.c = null;
                    manager.b();
                }
            }
        }
    }

    public final void setMessage(String message) {
        snackbar.a(message);
    }

    public final void setAction(String actionButtonTitle, View.OnClickListener onClickListener) {
        Snackbar currentSnackbar = snackbar;
        TextView actionView = ((SnackbarContentLayout) currentSnackbar.c.getChildAt(0)).getActionView();
        // The action shows only when it has both a non-empty title and a listener. Otherwise the
        // button is hidden and its listener cleared, so an earlier action cannot linger.
        if (!TextUtils.isEmpty(actionButtonTitle) && onClickListener != null) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(actionButtonTitle);
            actionView.setOnClickListener(new Snackbar$1(currentSnackbar, onClickListener));
        } else {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        }
    }
}
