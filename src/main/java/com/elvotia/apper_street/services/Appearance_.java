/*
 * Lazily builds one shared Appearance instance and fills its inherited fields from string and
 * integer resources, plus the app and global cache singletons.
 */
package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Appearance_
    extends Appearance
{

    private Context context_;
    private static Appearance_ instance_;

    private Appearance_(Context context) {
        context_ = context;
    }

    public static Appearance_
    getInstance_(Context context) {
        // The instance is created on the first call only; later calls return it whatever context
        // they pass.
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean is set up and restored
            // afterwards, so this singleton's setup is kept apart from whatever component is being
            // built at the time.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, because the instance
            // outlives any one activity.
            instance_ = new Appearance_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        pound = resources_.getString(R.string.pound);
        kilometers = resources_.getString(R.string.kilometers);
        miles = resources_.getString(R.string.miles);
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        color_dark_background_id = resources_.getInteger(R.integer.color_dark_background_id);
        text_currency = resources_.getInteger(R.integer.text_currency);
        app = ApperApp_.getInstance();
        cache = GlobalCache_.getInstance_(context_);
    }

}
