/*
 * Shows a terms-of-use dialog that cannot be cancelled, over a semi-transparent blurred
 * background. Agree and cancel each dismiss the dialog first and then report to the listener, so
 * setOnDialogClickListener must be called before either is tapped.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.apperstreet.pizzalab.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class DialogFragmentTermsOfUse
    extends BlurDialogFragment {

    private View view;
    private OnDialogClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = appearance.getTemplate().dialogTermsOfUse();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps cannot close it, so the user must pick agree or cancel.
        setCancelable(false);

        blurDialogFragmentHelper.setBgColorResId(R.color.black_semi_transparent);

        return view;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Posts the dismissal to the UI thread 500 ms after the call.
     */
    @UiThread(delay = 500)
    protected void dismissWithDelay() {
        super.dismiss();
    }

    @Click
    void vg_agree() {
        assert (onClickListener != null);

        dismiss();
        onClickListener.agree();
    }

    @Click
    void vg_cancel() {
        assert (onClickListener != null);

        dismiss();
        onClickListener.cancel();
    }

    public interface OnDialogClickListener {
        void agree();

        void cancel();
    }
}
