/*
 * Builds ready-to-use Shibuya objects. The private constructor stores a Context and runs init_,
 * which copies integer ids and resolved colors from that context's resources into the inherited
 * fields and fetches the app, appearance, blurEffect and itemDecoration collaborators.
 * getInstance_ is the only way to create one from outside, and it makes a new object on every
 * call. rebind lets an existing object switch to another Context by repeating the same setup.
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

public final class Shibuya_ extends Shibuya {
    private Context context_;

    private Shibuya_(Context context) {
        // context_ must be set before init_, which reads resources from it.
        this.context_ = context;
        init_();
    }

    public static Shibuya_ getInstance_(Context context) {
        return new Shibuya_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // A missing integer resource makes getInteger throw Resources.NotFoundException, which
        // aborts construction.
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
        // ContextCompat.getColor resolves each color once here, so these fields keep their values
        // until rebind runs.
        black_fabrica = ContextCompat.getColor(context_, R.color.black_fabrica);
        gray_fabrica = ContextCompat.getColor(context_, R.color.gray_fabrica);
        green_dark = ContextCompat.getColor(context_, R.color.green_dark);
        green_light = ContextCompat.getColor(context_, R.color.green_light);
        red_dark = ContextCompat.getColor(context_, R.color.red_dark);
        red_light = ContextCompat.getColor(context_, R.color.red_light);
        gray_shibuya = ContextCompat.getColor(context_, R.color.gray_shibuya);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
        blurEffect = BlurEffect_.getInstance_(context_);
        itemDecoration = CommonItemDecoration_.getInstance_(context_);
    }

    /**
     * Overwrites every field init_ sets, including appearance and itemDecoration, so objects
     * callers obtained from the earlier setup are not replaced for them.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }
}
