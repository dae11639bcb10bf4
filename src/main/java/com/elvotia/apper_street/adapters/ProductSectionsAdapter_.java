/*
 * Wires the adapter's dependencies for a given context. getInstance_ returns a new instance on
 * each call, and init_ reads the max-options integer resource, the ApperApp singleton and an
 * Appearance for that context.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class ProductSectionsAdapter_
    extends ProductSectionsAdapter
{

    private Context context_;

    private ProductSectionsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductSectionsAdapter_ getInstance_(Context context) {
        return new ProductSectionsAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        text_max_options_selected = resources_.getInteger(R.integer.text_max_options_selected);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
    }

    /**
     * Swaps the context and repeats every injection, replacing app, appearance and the resource
     * value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
