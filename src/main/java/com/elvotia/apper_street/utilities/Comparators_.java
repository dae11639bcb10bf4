package com.elvotia.apper_street.utilities;

import android.content.Context;

/**
 * Not a singleton: each getInstance_ call builds a new instance on the given context.
 */
public final class Comparators_
    extends Comparators
{

    private Context context_;

    private Comparators_(Context context) {
        context_ = context;
        init_();
    }

    public static Comparators_ getInstance_(Context context) {
        return new Comparators_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
