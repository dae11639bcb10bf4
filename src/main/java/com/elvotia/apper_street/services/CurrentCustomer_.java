/*
 * Supplies one CurrentCustomer per process: the first getInstance_ call builds it on the
 * application context and wires its beans, and every later call returns that same object, whatever
 * context it passes.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton built with the application context, so every screen shares one customer
 * and one preselection.
 */
public final class CurrentCustomer_
    extends CurrentCustomer
{

    private Context context_;
    private static CurrentCustomer_ instance_;

    private CurrentCustomer_(Context context) {
        context_ = context;
    }

    public static CurrentCustomer_
    getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CurrentCustomer_(context.getApplicationContext());
            // init_ runs after instance_ is set, so when Products_ asks for CurrentCustomer_
            // during this wiring it gets this half-wired object back instead of recursing.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        cache = GlobalCache_.getInstance_(context_);
        shoppingCart = ShoppingCart_.getInstance_(context_);
        establishments = Establishments_.getInstance_(context_);
        products = Products_.getInstance_(context_);
    }

}
