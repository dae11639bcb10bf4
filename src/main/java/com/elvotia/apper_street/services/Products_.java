/*
 * Supplies one Products per process, built on the application context the first time getInstance_
 * runs, with its cache, categories, current customer and persistence fields wired by init_; later
 * calls return that instance.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import com.elvotia.apper_street.utilities.Persistence_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton built with the application context on the first getInstance_ call.
 */
public final class Products_
    extends Products
{

    private Context context_;
    private static Products_ instance_;

    private Products_(Context context) {
        context_ = context;
    }

    public static Products_
    getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Products_(context.getApplicationContext());
            // instance_ is assigned before init_ runs, so the CurrentCustomer_ wiring, which asks
            // for Products_ in turn, gets this object back instead of building another.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
        categories = Categories_.getInstance_(context_);
        customer = CurrentCustomer_.getInstance_(context_);
        persistence = Persistence_.getInstance_(context_);
    }

}
