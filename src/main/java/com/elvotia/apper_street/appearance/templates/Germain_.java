/*
 * Builds a Germain tied to a Context. The private constructor stores the context and runs init_,
 * which reads the theme's integer ids and colors from resources and fetches the app, appearance,
 * blur and item-decoration collaborators. getInstance_ creates a new object on every call rather
 * than reusing one. rebind points an existing object at another context and repeats the whole
 * setup.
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

public final class Germain_
    extends Germain
{
    private Context context_;

    private Germain_(Context context) {
        context_ = context;
        init_();
    }

    public static Germain_ getInstance_(Context context) {
        return new Germain_(context);
    }

    /**
     * Integer resources here are ids that are passed later to appearance.getTextById or
     * getColorById. The color fields receive resolved values through ContextCompat, which applies
     * the context's theme where the platform supports it.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        color_text_on_background_id = resources_.getInteger(R.integer.color_text_on_background_id);
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        color_text_id = resources_.getInteger(R.integer.color_text_id);
        color_dark_background_id = resources_.getInteger(R.integer.color_dark_background_id);
        text_categories = resources_.getInteger(R.integer.text_categories);
        text_my_account = resources_.getInteger(R.integer.text_my_account);
        text_last_orders = resources_.getInteger(R.integer.text_last_orders);
        text_my_creations = resources_.getInteger(R.integer.text_my_creations);
        text_favorites = resources_.getInteger(R.integer.text_favorites);
        text_establishments = resources_.getInteger(R.integer.text_establishments);
        text_recipes = resources_.getInteger(R.integer.text_recipes);
        text_dictionary = resources_.getInteger(R.integer.text_dictionary);
        text_cancel_order = resources_.getInteger(R.integer.text_cancel_order);
        promos = resources_.getInteger(R.integer.promos);
        black_fabrica = ContextCompat.getColor(context_, R.color.black_fabrica);
        gray_fabrica = ContextCompat.getColor(context_, R.color.gray_fabrica);
        light_brown_germain_transparent = ContextCompat.getColor(context_, R.color.light_brown_germain_transparent);
        green_dark = ContextCompat.getColor(context_, R.color.green_dark);
        green_light = ContextCompat.getColor(context_, R.color.green_light);
        red_dark = ContextCompat.getColor(context_, R.color.red_dark);
        red_light = ContextCompat.getColor(context_, R.color.red_light);
        light_brown_germain = ContextCompat.getColor(context_, R.color.light_brown_germain);
        // app is a process-wide instance that does not depend on context_, while the other three
        // collaborators are looked up with context_.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
        blurEffect = BlurEffect_.getInstance_(context_);
        itemDecoration = CommonItemDecoration_.getInstance_(context_);
    }

    /**
     * Overwrites every field that init_ sets, so values and collaborators afterwards come from the
     * new context. Views already inflated keep what they were given.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
