/*
 * Builds a RecipeImagesPageAdapter with the application instance and an appearance bean resolved
 * from the given context; every getInstance_ call makes a new adapter.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class RecipeImagesPageAdapter_
    extends RecipeImagesPageAdapter
{

    private Context context_;

    private RecipeImagesPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RecipeImagesPageAdapter_ getInstance_(Context context) {
        return new RecipeImagesPageAdapter_(context);
    }

    private void init_() {
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
    }

    /**
     * Replaces the context and repeats both lookups.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
