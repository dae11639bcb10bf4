/*
 * Wires InclusiveOptionView's dependencies and child views. The constructor reads the resource
 * integer, fetches the application and the Appearance instance, and runs init() to add the
 * template layout. It also registers this view to be told when views can be looked up. build()
 * then calls onFinishInflate, which on its first run fires onViewChanged to fill the three child
 * fields. Create instances through build(), because the parent's bind methods use those fields.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindShimmerTextView;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InclusiveOptionView_ extends InclusiveOptionView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the lookup of child views from running a second time if onFinishInflate is called
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InclusiveOptionView_(Context context) {
        super(context);
        init_();
    }

    public static InclusiveOptionView build(Context context) {
        InclusiveOptionView_ instance = new InclusiveOptionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Binds the injected views only on the first inflation pass.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the registration below attaches to it. The
        // previous notifier is restored at the end, so other views being built at the same time
        // are unaffected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_max_quantity = resources_.getInteger(R.integer.text_max_quantity);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getContext());
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A wrong type shows up as a ClassCastException at the caller's
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_name_option = (TextView) hasViews.internalFindViewById(R.id.tv_name_option);
        tv_global_current_quantity = (BindShimmerTextView) hasViews.internalFindViewById(R.id.tv_global_current_quantity);
        rv_values = (RecyclerView) hasViews.internalFindViewById(R.id.rv_values);
    }
}
