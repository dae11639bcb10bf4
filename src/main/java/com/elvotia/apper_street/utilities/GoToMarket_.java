package com.elvotia.apper_street.utilities;

import android.content.Context;

/**
 * Not a singleton: each getInstance_ call builds a new instance on the given context.
 */
public final class GoToMarket_
    extends GoToMarket
{

    private Context context_;

    private GoToMarket_(Context context) {
        context_ = context;
        init_();
    }

    public static GoToMarket_ getInstance_(Context context) {
        return new GoToMarket_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
