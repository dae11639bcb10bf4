package com.elvotia.apper_street.services;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance; the data stays in the shared GlobalCache.
 */
public final class Banners_
    extends Banners
{

    private Context context_;

    private Banners_(Context context) {
        context_ = context;
        init_();
    }

    public static Banners_
    getInstance_(Context context) {
        return new Banners_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
