package com.elvotia.apper_street.utilities.ui.animations;

import android.content.Context;

/**
 * Not a singleton: getInstance_ builds a new instance on each call. Animations has no injected
 * fields.
 */
public final class Animations_ extends Animations {

    private Context context_;

    private Animations_(Context context) {
        context_ = context;
        init_();
    }

    public static Animations_ getInstance_(Context context) {
        return new Animations_(context);
    }

    private void init_() {
    }

}
