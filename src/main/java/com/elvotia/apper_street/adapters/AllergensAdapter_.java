/*
 * Supplies AllergensAdapter's injected fields from a Context. The constructor is private, so
 * getInstance_ is the way in, and it returns a new adapter on each call. init_ resolves the white
 * color and fetches the app and service instances, and rebind swaps the context and runs init_
 * again so those fields follow the new context.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.models.Allergen;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class AllergensAdapter_<T extends Allergen>
    extends AllergensAdapter<T>
{

    private Context context_;

    private AllergensAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static <T extends Allergen> AllergensAdapter_<T> getInstance_(Context context) {
        return new AllergensAdapter_<>(context);
    }

    private void init_() {
        white = ContextCompat.getColor(context_, com.apperstreet.pizzalab.R.color.white);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
        api = Api_.getInstance_(context_);
        customToast = CustomToast_.getInstance_(context_);
        currentCustomer = CurrentCustomer_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
