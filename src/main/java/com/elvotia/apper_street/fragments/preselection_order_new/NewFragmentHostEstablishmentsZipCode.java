/*
 * Container that places either the establishments pager (for takeaway) or the zip-code form in a
 * single frame, based on the order builder. It then forwards the host's next-step request to
 * whichever child fragment is in that frame.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.fragments.preselection_order.FragmentBasePreselectionOrder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import rx.Single;

@EFragment
public class NewFragmentHostEstablishmentsZipCode
        extends FragmentBasePreselectionOrder
        implements NewFragmentHostPreselectionOrder.Listener {

    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().newPreselectionOrderHostEstablismentsZipCodeFragment();
    }

    @AfterViews
    public void initViews() {

        // isTakeaway() is checked once per view creation; changing the builder afterwards does not
        // replace the child that was already added.
        if(newPreselectionOrderBuilder.isTakeaway()) {
            NewFragmentEstablishments fragment = new NewFragmentEstablishments_();
            addFragment(R.id.fl_container_host_establishment_zip_code, fragment, false);
        }
        else {
            NewFragmentZipCode fragment = new NewFragmentZipCode_();
            addFragment(R.id.fl_container_host_establishment_zip_code, fragment, false);
        }
    }

    @Override
    public Single<Boolean> onNextStep() {

        // If the frame is empty or its child does not implement the listener, the step proceeds
        // with true.
        Fragment fragment = getCurrentFragment(R.id.fl_container_host_establishment_zip_code);
        if(fragment instanceof NewFragmentHostPreselectionOrder.Listener)
            return ((NewFragmentHostPreselectionOrder.Listener)fragment).onNextStep();

        return Single.just(true);
    }
}
