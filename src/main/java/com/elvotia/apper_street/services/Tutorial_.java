package com.elvotia.apper_street.services;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance; the data stays in the shared GlobalCache.
 */
public final class Tutorial_
    extends Tutorial
{

    private Context context_;

    private Tutorial_(Context context) {
        context_ = context;
        init_();
    }

    public static Tutorial_
    getInstance_(Context context) {
        return new Tutorial_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
