/*
 * Builds a ProductImagesPageAdapter with its products and appearance beans resolved from the given
 * context, plus the application instance; getInstance_ makes a new adapter on each call.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class ProductImagesPageAdapter_
    extends ProductImagesPageAdapter
{

    private Context context_;

    private ProductImagesPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductImagesPageAdapter_ getInstance_(Context context) {
        return new ProductImagesPageAdapter_(context);
    }

    private void init_() {
        products = Products_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
        app = ApperApp_.getInstance();
    }

    /**
     * Stores the new context and resolves every field again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
