/*
 * Builds a CustomGradientDrawable bound to a context, filling the default stroke width from its
 * dimension resource and the Appearance bean. getInstance_ returns a new object on each call, and
 * rebind swaps the context and fills both fields again.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;

public final class CustomGradientDrawable_ extends CustomGradientDrawable {

    private Context context_;

    private CustomGradientDrawable_(Context context) {
        context_ = context;
        init_();
    }

    public static CustomGradientDrawable_ getInstance_(Context context) {
        return new CustomGradientDrawable_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        width = resources_.getDimensionPixelOffset(R.dimen._1dp);
        appearance = Appearance_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
