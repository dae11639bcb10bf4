/*
 * Non-cancellable blur dialog, tinted semi-transparent black, that shows the appearance template's
 * no-restaurants layout. The close icon and the choose-other button both just dismiss it, so any
 * follow-up is left to whoever showed it.
 */
package com.elvotia.apper_street.dialogs;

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
public class DialogFragmentNoRestaurantsZipCode extends BlurDialogFragment{

    @Bean protected Appearance appearance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cancelable false on the fragment stops back press and outside touches from closing the
        // dialog.
        this.setCancelable(false);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_semi_transparent);
        return appearance.getTemplate().dialogNoRestaurantsZipCode();
    }

    @Click
    protected void iv_close(){
        dismiss();
    }

    @Click
    protected void vg_choose_other(){
        dismiss();
    }
}
