/*
 * Dialog fragment that lists categorized allergens in a recycler view. The caller passes the list
 * through bind, and the Appearance template supplies the layout. Once the views are bound, init
 * sets a vertical linear layout manager and an adapter filled with that list. The close button
 * dismisses the dialog.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.AllergensAdapter;
import com.elvotia.apper_street.models.AllergenCategorized;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Lists a product's allergens. bind must be called before the dialog is shown.
 */
@EFragment
public class DialogFragmentAllergens extends BlurDialogFragment {

    @Bean protected AllergensAdapter<AllergenCategorized> adapter;
    @ViewById protected RecyclerView rv_allergens;

    /**
     * Set through bind before the dialog is shown; init reads it once the views are ready.
     */
    private List<AllergenCategorized> allergens;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the dialog receives its content, which DialogFragment sets only after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);
        return appearance.getTemplate().dialogAllergens();
    }

    public DialogFragmentAllergens bind(List<AllergenCategorized> allergens) {
        this.allergens = allergens;
        return this;
    }

    @AfterViews
    protected void init() {
        // LinearLayoutManager defaults to a vertical list.
        rv_allergens.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_allergens.setAdapter(adapter.init(allergens));
    }

    /**
     * Bound by its method name to the view whose id is iv_close.
     */
    @Click
    protected void iv_close() {
        dismiss();
    }
}
