/*
 * Builds Fabrica themes ready for use. getInstance_ creates a new instance for a Context, and
 * init_ then reads every annotated dimension, integer and color resource from that context into
 * the inherited fields. It also fetches the app, appearance, blur effect and item-decoration
 * collaborators. The constructor runs init_ straight away, so callers never see those fields still
 * at their default zero or null.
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

public final class Fabrica_
    extends Fabrica
{

    /**
     * Context that init_ reads resources from; rebind replaces it.
     */
    private Context context_;

    private Fabrica_(Context context) {
        context_ = context;
        init_();
    }

    public static Fabrica_ getInstance_(Context context) {
        // Creates a new object on every call; no instance is cached here.
        return new Fabrica_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // getDimension keeps the fractional pixel size, while getDimensionPixelOffset below
        // truncates it to a whole pixel.
        verticalSpace = resources_.getDimension(R.dimen._3dp);
        padding = (resources_.getDimensionPixelOffset(R.dimen._5dp));
        // These are plain integer resources, passed later to appearance.getColorById as ids, not
        // color values.
        color_text_on_background_id = (resources_.getInteger(R.integer.color_text_on_background_id));
        color_background_id = (resources_.getInteger(R.integer.color_background_id));
        color_text_id = (resources_.getInteger(R.integer.color_text_id));
        color_dark_background_id = (resources_.getInteger(R.integer.color_dark_background_id));
        text_categories = (resources_.getInteger(R.integer.text_categories));
        text_my_account = (resources_.getInteger(R.integer.text_my_account));
        text_last_orders = (resources_.getInteger(R.integer.text_last_orders));
        text_my_creations = (resources_.getInteger(R.integer.text_my_creations));
        text_favorites = (resources_.getInteger(R.integer.text_favorites));
        text_establishments = (resources_.getInteger(R.integer.text_establishments));
        text_recipes = (resources_.getInteger(R.integer.text_recipes));
        text_dictionary = (resources_.getInteger(R.integer.text_dictionary));
        text_cancel_order = (resources_.getInteger(R.integer.text_cancel_order));
        promos = (resources_.getInteger(R.integer.promos));
        // Colors are resolved once here, so a later change in resources reaches them only through
        // rebind.
        green_light = (ContextCompat.getColor(context_, R.color.green_light));
        black_light_fabrica_2 = (ContextCompat.getColor(context_, R.color.black_light_fabrica_2));
        red_light = (ContextCompat.getColor(context_, R.color.red_light));
        green_dark = (ContextCompat.getColor(context_, R.color.green_dark));
        red_dark = (ContextCompat.getColor(context_, R.color.red_dark));
        black_light_fabrica = (ContextCompat.getColor(context_, R.color.black_light_fabrica));
        white = (ContextCompat.getColor(context_, R.color.white));
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
        blurEffect = BlurEffect_.getInstance_(context_);
        itemDecoration = CommonItemDecoration_.getInstance_(context_);
    }

    public void rebind(Context context) {
        // Swaps the context and reruns init_, reloading every resource value and collaborator from
        // the new context.
        context_ = context;
        init_();
    }

}
