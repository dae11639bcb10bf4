/*
 * Shows a non-cancelable confirmation that an order was sent. Its order-again button dismisses it,
 * and every dismissal is reported to a listener.
 */
package com.elvotia.apper_street.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment
public class DialogFragmentSentOrder extends BlurDialogFragment{
    @Bean
    protected Appearance appearance;
    private Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_semi_transparent);
        return appearance.getTemplate().dialogOrderSent();
    }

    /**
     * onDismiss calls this listener, so it must be set before the dialog can be dismissed.
     */
    public void setOnDismissListener(Listener aListener){
        listener = aListener;
    }

    @Click
    protected void vg_order_again(){
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told first, and only then does the superclass finish the dismissal.
        listener.onDismiss();
        super.onDismiss(dialog);
    }

    public interface Listener{
        void onDismiss();
    }
}
