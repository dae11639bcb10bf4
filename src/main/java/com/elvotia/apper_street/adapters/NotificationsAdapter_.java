/*
 * Builds a NotificationsAdapter whose customer and appearance beans are resolved from the given
 * context; each getInstance_ call makes a new adapter.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;

public final class NotificationsAdapter_
    extends NotificationsAdapter
{

    private Context context_;

    private NotificationsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationsAdapter_ getInstance_(Context context) {
        return new NotificationsAdapter_(context);
    }

    private void init_() {
        customer = CurrentCustomer_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
    }

    /**
     * Replaces the context and resolves both beans again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
