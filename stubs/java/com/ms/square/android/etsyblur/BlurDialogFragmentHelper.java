// Stand-in for the EtsyBlur library's com.ms.square.android.etsyblur.BlurDialogFragmentHelper (not
// served): lays a coloured backdrop over the activity behind a full-screen translucent dialog,
// fading it in when the dialog starts and out when it is dismissed. The backdrop is not blurred.
package com.ms.square.android.etsyblur;

import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

public class BlurDialogFragmentHelper {

    private static final int FADE_MS = 300;

    private final DialogFragment fragment;
    private int bgColorResId = android.R.color.transparent;
    private View backdrop;

    public BlurDialogFragmentHelper(DialogFragment fragment) {
        this.fragment = fragment;
    }

    public void setBgColorResId(int bgColorResId) {
        this.bgColorResId = bgColorResId;
    }

    public void onCreate() {
        fragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public void onActivityCreated() {
        ViewGroup root = (ViewGroup) fragment.getActivity().getWindow().getDecorView();
        backdrop = new View(fragment.getActivity());
        backdrop.setBackgroundColor(ContextCompat.getColor(fragment.getActivity(), bgColorResId));
        backdrop.setAlpha(0f);
        root.addView(backdrop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onStart() {
        if (backdrop != null) backdrop.animate().alpha(1f).setDuration(FADE_MS).start();
    }

    public void onDismiss() {
        final View view = backdrop;
        backdrop = null;
        if (view == null) return;
        view.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            }
        }).start();
    }
}
