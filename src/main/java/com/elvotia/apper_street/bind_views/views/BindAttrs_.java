/*
 * Keeps a single BindAttrs instance, created on the first getInstance_ call and returned on every
 * call after that.
 */
package com.elvotia.apper_street.bind_views.views;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton; BindAttrs has no injected fields, so init_ has nothing to assign.
 */
public final class BindAttrs_ extends BindAttrs {

    private Context context_;

    private static BindAttrs_ instance_;

    private BindAttrs_(Context context) {
        context_ = context;
    }

    public static BindAttrs_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while the instance is built, so nothing created here
            // registers on a view's or activity's notifier; the earlier notifier is put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, so the singleton does not hold on to the first
            // caller's activity.
            instance_ = new BindAttrs_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
