/*
 * Builds a BannerPageAdapter whose banners and appearance beans are resolved from the given
 * context; getInstance_ returns a new adapter on every call.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Banners_;

public final class BannerPageAdapter_
    extends BannerPageAdapter
{

    private Context context_;

    private BannerPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BannerPageAdapter_ getInstance_(Context context) {
        return new BannerPageAdapter_(context);
    }

    private void init_() {
        banners = Banners_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
    }

    /**
     * Swaps the context and resolves both beans again from the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
