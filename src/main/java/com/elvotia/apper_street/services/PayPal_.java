/*
 * Wires a PayPal bean from the given context: init_ reads the generic-error text id from the
 * integer resources and fetches the cart and appearance beans. The constructor runs it once, and
 * rebind reruns it after swapping the context.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import com.apperstreet.pizzalab.R;

/**
 * Each getInstance_ call builds a new instance and resolves every dependency again.
 */
public final class PayPal_
    extends PayPal
{

    private Context context_;

    private PayPal_(Context context) {
        context_ = context;
        init_();
    }

    public static PayPal_
    getInstance_(Context context) {
        return new PayPal_(context);
    }

    private void init_() {
        text_generic_error = context_.getResources().getInteger(R.integer.text_generic_error);
        shoppingCart = ShoppingCart_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
