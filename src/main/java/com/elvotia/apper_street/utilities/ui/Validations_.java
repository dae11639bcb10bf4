/*
 * Creates one shared Validations instance on first request, using the application context. It
 * fills the instance's two integer limits from resources, along with its CurrentCustomer and
 * Appearance beans. Later calls return that same instance whatever context they pass. As in
 * Fonts_, the notifier is cleared during construction and restored afterward.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Validations_ extends Validations {

    private Context context_;

    private static Validations_ instance_;

    private Validations_(Context context) {
        context_ = context;
    }

    public static Validations_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Validations_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // Both limits are read once, when the shared instance is created.
        text_non_repeat_validation = resources_.getInteger(R.integer.text_non_repeat_validation);
        text_max_characters_validation = resources_.getInteger(R.integer.text_max_characters_validation);
        currentCustomer = CurrentCustomer_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
    }

}
