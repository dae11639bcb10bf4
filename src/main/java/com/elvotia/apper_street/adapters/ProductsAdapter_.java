/*
 * Fills ProductsAdapter's injected fields and is the only way to create one, through getInstance_,
 * because the constructor is private. The text ids are read as integer resources from the context,
 * and the app, appearance, customer, products and cart beans are obtained through their own
 * getInstance_ factories. rebind swaps the context and repeats every lookup, replacing the
 * injected beans.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class ProductsAdapter_
    extends ProductsAdapter
{

    private Context context_;

    private ProductsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductsAdapter_ getInstance_(Context context) {
        return new ProductsAdapter_(context);
    }

    private void init_() {
        // Integer resources must be read before the bean lookups, which reuse the same stored
        // context.
        Resources resources_ = context_.getResources();
        text_uds = resources_.getInteger(R.integer.text_uds);
        text_no_favorites = resources_.getInteger(R.integer.text_no_favorites);
        text_call_establishment_asking_allergens = resources_.getInteger(R.integer.text_call_establishment_asking_allergens);
        text_call = resources_.getInteger(R.integer.text_call);
        text_close = resources_.getInteger(R.integer.text_close);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
        customer = CurrentCustomer_.getInstance_(context_);
        productsService = Products_.getInstance_(context_);
        shoppingCart = ShoppingCart_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
