package com.elvotia.apper_street.services;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance; the data stays in the shared GlobalCache.
 */
public final class ExtrasInfo_
    extends ExtrasInfo
{

    private Context context_;

    private ExtrasInfo_(Context context) {
        context_ = context;
        init_();
    }

    public static ExtrasInfo_
    getInstance_(Context context) {
        return new ExtrasInfo_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
