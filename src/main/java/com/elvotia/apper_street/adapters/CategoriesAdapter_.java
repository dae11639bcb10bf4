/*
 * Builds a CategoriesAdapter with its products and appearance beans resolved from the given
 * context, plus the application instance; getInstance_ makes a new adapter on each call.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class CategoriesAdapter_
    extends CategoriesAdapter
{

    private Context context_;

    private CategoriesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoriesAdapter_ getInstance_(Context context) {
        return new CategoriesAdapter_(context);
    }

    private void init_() {
        products = Products_.getInstance_(context_);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
    }

    /**
     * Replaces the context and resolves every bean again, so later lookups use the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
