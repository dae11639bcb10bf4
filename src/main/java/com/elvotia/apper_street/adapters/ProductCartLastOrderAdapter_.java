/*
 * Creates the recent-order adapter for a Context, reading text_uds from resources and setting the
 * app and appearance references; the order still has to be given through init. getInstance_ makes
 * a new adapter on each call, and rebind fetches these fields again for another context.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class ProductCartLastOrderAdapter_
    extends ProductCartLastOrderAdapter
{
    private Context context_;

    private ProductCartLastOrderAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductCartLastOrderAdapter_ getInstance_(Context context) {
        return new ProductCartLastOrderAdapter_(context);
    }

    private void init_() {
        text_uds = context_.getResources().getInteger(R.integer.text_uds);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
