package com.elvotia.apper_street.utilities;

import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart_;

/**
 * The application class named in the manifest. The instance is published before the beans are
 * built, because their init_ reads it back through getInstance().
 */
public final class ApperApp_
    extends ApperApp
{

    private static ApperApp INSTANCE_;

    public static ApperApp getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(ApperApp application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        // Templates inflate from this context: it carries the manifest's application theme.
        setTheme(getApplicationInfo().theme);
        init_();
        super.onCreate();
    }

    private void init_() {
        Resources resources_ = this.getResources();
        client_id = resources_.getString(R.string.client_id);
        shoppingCart = ShoppingCart_.getInstance_(this);
        currentCustomer = CurrentCustomer_.getInstance_(this);
    }

}
