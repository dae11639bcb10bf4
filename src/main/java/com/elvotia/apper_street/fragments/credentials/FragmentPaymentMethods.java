package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.fragments.FragmentBase;

import org.androidannotations.annotations.EFragment;

/**
 * Account tab of the payment methods, shown when in-app billing is active. It holds only its
 * layout.
 */
@EFragment
public class FragmentPaymentMethods extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentPaymentMethods();
    }
}
