/*
 * Builds the cart adapter for a Context, filling its injected fields from integer resources and
 * service instances. It also reroutes onClickWithDelay so the toggle runs on the UI thread.
 * getInstance_ creates a new adapter on each call, and init still has to be called afterwards
 * because init_ does not create the swipe manager.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.daimajia.swipe.SwipeLayout;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.ui.animations.Animations_;

import org.androidannotations.api.UiThreadExecutor;

public final class ProductCartAdapter_
    extends ProductCartAdapter
{
    private Context context_;

    private ProductCartAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductCartAdapter_ getInstance_(Context context) {
        return new ProductCartAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        text_uds = resources_.getInteger(R.integer.text_uds);
        text_without = resources_.getInteger(R.integer.text_without);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
        shoppingCart = ShoppingCart_.getInstance_(context_);
        animations = Animations_.getInstance_(context_);
        productsService = Products_.getInstance_(context_);
    }

    /**
     * Replaces the context and reruns init_, so every injected field is fetched again for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onClickWithDelay(final SwipeLayout swl_content) {
        // Queues the parent's toggle on the UI thread with zero delay instead of running it inside
        // the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProductCartAdapter_.super.onClickWithDelay(swl_content);
            }
        }, 0);
    }
}
