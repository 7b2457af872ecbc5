package com.evvofen.trueme.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.b.l;
import android.support.v4.b.r;
import android.support.v7.app.d_2;
import android.view.View;
import android.widget.LinearLayout;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.activities.ActivityPremium;
import com.evvofen.trueme.util.ViewUtils;

public final class VideoPromptDialog extends l {
    public static void show(r fm) {
        VideoPromptDialog instance = new VideoPromptDialog();
        instance.a(fm, "DialogVideoPrompt");
    }

    @Override
    public Dialog a() {
        d_2.a_2 builder = new d_2.a_2(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_premium_msg, null);
        builder.a(dialogView);

        final LinearLayout goPremium_layout = (LinearLayout) dialogView.findViewById(R.id.layout_dialog_goPremium);
        // The background is applied in post() so it runs after the view is attached and laid out,
        // not during dialog creation.
        goPremium_layout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(
                        getActivity(),
                        goPremium_layout,
                        ViewUtils.getThemeAttrResId(getActivity(), com.facebook.stetho.R.attr.colorAccent),
                        null,
                        null, true);
            }
        });
        goPremium_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The premium screen is started from this fragment before the prompt closes.
                startActivity(new Intent(getActivity(), ActivityPremium.class));
                f.dismiss();
            }
        });

        final d_2 dialog = builder.a();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));

        return dialog;
    }
}
