/*
 * Creates the single shared Fonts instance on first request and fills its font-name strings and
 * Appearance bean from resources.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Fonts_ extends Fonts {

    private Context context_;

    private static Fonts_ instance_;

    private Fonts_(Context context) {
        context_ = context;
    }

    public static Fonts_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while the instance is built and restored afterward,
            // leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the long-lived instance
            // does not hold on to an activity.
            instance_ = new Fonts_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        normal_font = resources_.getString(R.string.normal_font);
        bold_font = resources_.getString(R.string.bold_font);
        pro_font = resources_.getString(R.string.pro_font);
        appearance = Appearance_.getInstance_(context_);
    }

}
