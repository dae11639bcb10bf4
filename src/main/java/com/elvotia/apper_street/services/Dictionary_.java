package com.elvotia.apper_street.services;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance; the data stays in the shared GlobalCache.
 */
public final class Dictionary_
    extends Dictionary
{

    private Context context_;

    private Dictionary_(Context context) {
        context_ = context;
        init_();
    }

    public static Dictionary_
    getInstance_(Context context) {
        return new Dictionary_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
