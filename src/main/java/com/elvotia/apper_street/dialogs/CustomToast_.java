/*
 * Concrete CustomToast that fills its fields from a Context: two integer resources used as color
 * ids, the shared app instance and an Appearance built for that context. The constructor is
 * private, so instances come only from getInstance_. rebind replaces the stored context and
 * reloads every field from it.
 */
package com.elvotia.apper_street.dialogs;

/**
 * This class is a generated Toast style. Must be instantiated using
 * {@link #getInstance_(android.content.Context)}.
 */
public final class CustomToast_
    extends com.elvotia.apper_street.dialogs.CustomToast
{

    private android.content.Context context_;

    private CustomToast_(android.content.Context context) {
        context_ = context;
        init_();
    }

    public static com.elvotia.apper_street.dialogs.CustomToast_ getInstance_(android.content.Context context) {
        return new com.elvotia.apper_street.dialogs.CustomToast_(context);
    }

    private void init_() {
        android.content.res.Resources resources_ = context_.getResources();
        color_background_id = resources_.getInteger(com.apperstreet.pizzalab.R.integer.color_background_id);
        color_text_on_background_id = resources_.getInteger(com.apperstreet.pizzalab.R.integer.color_text_on_background_id);
        app = com.elvotia.apper_street.utilities.ApperApp_.getInstance();
        appearance = com.elvotia.apper_street.services.Appearance_.getInstance_(context_);
    }

    public void rebind(android.content.Context context) {
        context_ = context;
        init_();
    }

}
