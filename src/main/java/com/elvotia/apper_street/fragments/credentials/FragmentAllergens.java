/*
 * Shows the current customer's allergens in a vertical RecyclerView. Once the view is bound, the
 * adapter is given the customer's allergen list.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.adapters.AllergensAdapter_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.AllergenCustomer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Account tab of the customer's allergens. Tapping one marks or unmarks it, and the adapter sends
 * the change to the server.
 */
@EFragment
public class FragmentAllergens extends FragmentBase {

    /**
     * Assigned by FragmentAllergens_ when the view is bound, and null again after onDestroyView.
     */
    @ViewById protected RecyclerView rv_allergens;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the Appearance template instead of a layout resource, so the
        // inflater and container go unused.
        return appearance.getTemplate().fragmentAllergens();
    }

    @AfterViews
    protected void initViews() {
        // Runs each time a view is created, so a recreated view gets a fresh adapter built from
        // the allergen list as it stands at that moment.
        rv_allergens.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_allergens.setAdapter(AllergensAdapter_.<AllergenCustomer>getInstance_(getActivity())
                .init(currentCustomer.getCustomer().getAllergens()));
    }
}
