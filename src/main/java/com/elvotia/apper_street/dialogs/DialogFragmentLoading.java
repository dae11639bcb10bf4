package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * Blocking progress dialog; touches never reach the screen behind it and never close it. The
 * caller dismisses it: by default the dismissal waits a moment, unless setDimissImmediately(true)
 * was called (e.g. when a new screen starts right after).
 */
@EFragment
public class DialogFragmentLoading extends BlurDialogFragment {

    private boolean dismissImmediately;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return appearance.getTemplate().dialogLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setDimissImmediately(boolean immediately) {
        dismissImmediately = immediately;
    }

    @Override
    public void dismiss() {
        if (dismissImmediately) {
            super.dismiss();
        } else {
            dismissWithDelay();
        }
    }

    /**
     * A second call, or a call after the host went away, does nothing.
     */
    @UiThread(delay = 500)
    protected void dismissWithDelay() {
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }
}
