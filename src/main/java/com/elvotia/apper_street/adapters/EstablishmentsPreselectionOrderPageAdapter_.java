/*
 * Builds an EstablishmentsPreselectionOrderPageAdapter whose only injected field, appearance, is
 * resolved from the given context; each getInstance_ call makes a new adapter.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;

public final class EstablishmentsPreselectionOrderPageAdapter_
    extends EstablishmentsPreselectionOrderPageAdapter
{

    private Context context_;

    private EstablishmentsPreselectionOrderPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static EstablishmentsPreselectionOrderPageAdapter_ getInstance_(Context context) {
        return new EstablishmentsPreselectionOrderPageAdapter_(context);
    }

    private void init_() {
        appearance = Appearance_.getInstance_(context_);
    }

    /**
     * Stores the new context and resolves appearance again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
