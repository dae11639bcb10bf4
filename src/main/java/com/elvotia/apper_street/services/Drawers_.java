/*
 * Builds a fresh Drawers on every getInstance_ call and wires its inherited fields from an integer
 * resource and from the app, cache, appearance, banners, customer, categories and products
 * singletons.
 */
package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class Drawers_
    extends Drawers
{

    private Context context_;

    private Drawers_(Context context) {
        context_ = context;
        init_();
    }

    public static Drawers_
    getInstance_(Context context) {
        // There is no caching here: each call constructs and initializes a new instance.
        return new Drawers_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        text_not_yet_ordered = resources_.getInteger(R.integer.text_not_yet_ordered);
        app = ApperApp_.getInstance();
        cache = GlobalCache_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
        banners = Banners_.getInstance_(context_);
        currentCustomer = CurrentCustomer_.getInstance_(context_);
        categories = Categories_.getInstance_(context_);
        products = Products_.getInstance_(context_);
    }

    /**
     * Points the instance at a new context and reruns init_, so the resource and every dependency
     * are fetched again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
