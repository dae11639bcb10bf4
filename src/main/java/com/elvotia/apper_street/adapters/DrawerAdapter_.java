/*
 * Creates a DrawerAdapter bound to a context and fills its injected fields: the background colour
 * id from an integer resource, the application instance, and the appearance, customer and banners
 * beans.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Banners_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class DrawerAdapter_
    extends DrawerAdapter
{

    private Context context_;

    private DrawerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DrawerAdapter_ getInstance_(Context context) {
        return new DrawerAdapter_(context);
    }

    private void init_() {
        color_background_id = context_.getResources().getInteger(R.integer.color_background_id);
        app = ApperApp_.getInstance();
        customer = CurrentCustomer_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
        banners = Banners_.getInstance_(context_);
    }

    /**
     * Replaces the context and reassigns every injected field from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
