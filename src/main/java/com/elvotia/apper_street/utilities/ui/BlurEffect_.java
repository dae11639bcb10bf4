package com.elvotia.apper_street.utilities.ui;

import android.content.Context;

/**
 * Not a singleton: getInstance_ builds a new instance on each call. BlurEffect has no injected
 * fields.
 */
public final class BlurEffect_ extends BlurEffect {

    private Context context_;

    private BlurEffect_(Context context) {
        context_ = context;
        init_();
    }

    public static BlurEffect_ getInstance_(Context context) {
        return new BlurEffect_(context);
    }

    private void init_() {
    }

}
