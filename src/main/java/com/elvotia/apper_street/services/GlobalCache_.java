/*
 * Creates the one GlobalCache on the first getInstance_ call and returns it to every later call.
 * It keeps the application context rather than the caller's, so no activity is held for the life
 * of the process, and there is nothing to inject.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton, so every bean reads the same server data.
 */
public final class GlobalCache_
    extends GlobalCache
{

    private Context context_;
    private static GlobalCache_ instance_;

    private GlobalCache_(Context context) {
        context_ = context;
    }

    public static GlobalCache_
    getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GlobalCache_(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

}
