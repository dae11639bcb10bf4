/*
 * Builds an EstablishmentImagesPageAdapter with its appearance, application and system fields set;
 * the appearance and system beans come from the given context, and getInstance_ makes a new
 * adapter each time.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

public final class EstablishmentImagesPageAdapter_
    extends EstablishmentImagesPageAdapter
{

    private Context context_;

    private EstablishmentImagesPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static EstablishmentImagesPageAdapter_ getInstance_(Context context) {
        return new EstablishmentImagesPageAdapter_(context);
    }

    private void init_() {
        appearance = Appearance_.getInstance_(context_);
        app = ApperApp_.getInstance();
        system = System_.getInstance_(context_);
    }

    /**
     * Replaces the context and resolves every field again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
