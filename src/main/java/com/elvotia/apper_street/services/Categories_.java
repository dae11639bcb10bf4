package com.elvotia.apper_street.services;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance; the data stays in the shared GlobalCache.
 */
public final class Categories_
    extends Categories
{

    private Context context_;

    private Categories_(Context context) {
        context_ = context;
        init_();
    }

    public static Categories_
    getInstance_(Context context) {
        return new Categories_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
