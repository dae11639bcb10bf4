package com.elvotia.apper_street.utilities;

import android.content.Context;

/**
 * Not a singleton: each getInstance_ call builds a new instance on the given context.
 */
public final class System_
    extends System
{

    private Context context_;

    private System_(Context context) {
        context_ = context;
        init_();
    }

    public static System_ getInstance_(Context context) {
        return new System_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
