/*
 * Holds a single lazily built Api_ tied to the application context, sets its inherited dependency
 * fields from their own shared instances, and then calls Api's init(). Later calls to getInstance_
 * return the stored instance and ignore their context argument.
 */
package com.elvotia.apper_street.services.api;

import android.content.Context;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.PayPal_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Api_
        extends Api
{

    private Context context_;

    private Api_(Context context) {
        context_ = context;
    }

    public static Api_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped for null during construction and
            // restored afterwards, so building the bean happens outside it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Api_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        text_generic_error = context_.getResources().getInteger(R.integer.text_generic_error);
        app = ApperApp_.getInstance();
        cache = GlobalCache_.getInstance_(context_);
        currentCustomer = CurrentCustomer_.getInstance_(context_);
        shoppingCart = ShoppingCart_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
        payPal = PayPal_.getInstance_(context_);
        // init() runs last so it can rely on every field above being set.
        init();
    }

    private static Api_ instance_;

}
