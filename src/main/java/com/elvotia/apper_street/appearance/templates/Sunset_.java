/*
 * Creates a configured Sunset. The constructor keeps the context and runs init_, which fills every
 * field that Sunset and its parent read: colour and text ids from integer resources, resolved
 * colour values, and the app, appearance, blur and decoration objects. getInstance_ builds a new
 * object on every call. rebind repeats the same setup against a new context.
 */
package com.elvotia.apper_street.appearance.templates;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.appearance.CommonItemDecoration_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.ui.BlurEffect_;

public final class Sunset_ extends Sunset {
    private Context context_;

    /**
     * Private, so getInstance_ is the only way to create one, and init_ always runs before the
     * object is handed out.
     */
    private Sunset_(Context context) {
        context_ = context;
        init_();
    }

    public static Sunset_ getInstance_(Context context) {
        return new Sunset_(context);
    }

    private void init_() {
        // The integer resources hold ids that appearance later resolves. The ContextCompat calls
        // below resolve actual colour values.
        Resources resources_ = context_.getResources();
        this.color_text_on_background_id = resources_.getInteger(R.integer.color_text_on_background_id);
        this.color_background_id = resources_.getInteger(R.integer.color_background_id);
        this.color_text_id = resources_.getInteger(R.integer.color_text_id);
        this.color_dark_background_id = resources_.getInteger(R.integer.color_dark_background_id);
        this.text_categories = resources_.getInteger(R.integer.text_categories);
        this.text_my_account = resources_.getInteger(R.integer.text_my_account);
        this.text_last_orders = resources_.getInteger(R.integer.text_last_orders);
        this.text_my_creations = resources_.getInteger(R.integer.text_my_creations);
        this.text_favorites = resources_.getInteger(R.integer.text_favorites);
        this.text_establishments = resources_.getInteger(R.integer.text_establishments);
        this.text_recipes = resources_.getInteger(R.integer.text_recipes);
        this.text_dictionary = resources_.getInteger(R.integer.text_dictionary);
        this.text_cancel_order = resources_.getInteger(R.integer.text_cancel_order);
        this.promos = resources_.getInteger(R.integer.promos);
        this.black_fabrica = ContextCompat.getColor(context_, R.color.black_fabrica);
        this.gray_fabrica = ContextCompat.getColor(context_, R.color.gray_fabrica);
        this.green_dark = ContextCompat.getColor(context_, R.color.green_dark);
        this.green_light = ContextCompat.getColor(context_, R.color.green_light);
        this.red_dark = ContextCompat.getColor(context_, R.color.red_dark);
        this.red_light = ContextCompat.getColor(context_, R.color.red_light);
        this.gray_sunset_dark = ContextCompat.getColor(context_, R.color.gray_sunset_dark);
        // The app comes from a static getInstance() without the context. The other three
        // collaborators are obtained through context_.
        this.app = ApperApp_.getInstance();
        this.appearance = Appearance_.getInstance_(context_);
        this.blurEffect = BlurEffect_.getInstance_(context_);
        this.itemDecoration = CommonItemDecoration_.getInstance_(context_);
    }

    /**
     * Rebinding re-reads every resource and re-obtains the collaborators against the new context,
     * replacing all values set earlier.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
