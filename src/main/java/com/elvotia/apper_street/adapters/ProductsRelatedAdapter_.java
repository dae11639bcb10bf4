/*
 * Fills ProductsRelatedAdapter's injected fields and is the only way to create one, because the
 * constructor is private. The image size and text id are read from resources, and the app,
 * appearance, products and cart beans come from their factories. rebind stores a new context and
 * repeats every lookup.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class ProductsRelatedAdapter_
    extends ProductsRelatedAdapter
{

    private Context context_;

    private ProductsRelatedAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductsRelatedAdapter_ getInstance_(Context context) {
        return new ProductsRelatedAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // getDimension returns the value already converted to pixels for the device.
        size = resources_.getDimension(R.dimen._50dp);
        text_uds = resources_.getInteger(R.integer.text_uds);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
        products = Products_.getInstance_(context_);
        shoppingCart = ShoppingCart_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
