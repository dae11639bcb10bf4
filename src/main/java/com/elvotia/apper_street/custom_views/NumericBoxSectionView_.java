/*
 * Wires NumericBoxSectionView's dependencies and child views. The constructor reads both resource
 * integers, fetches the application and the Appearance instance, runs init() to add the template
 * layout, and registers this view to be told when views can be looked up. build() calls
 * onFinishInflate, which on its first run fires onViewChanged to fill the three child fields.
 * Obtain instances through build(), because bind and setCurrentUnitsMessage use those fields.
 */
package com.elvotia.apper_street.custom_views;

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

public final class NumericBoxSectionView_ extends NumericBoxSectionView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the lookup of child views from running a second time if onFinishInflate is called
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NumericBoxSectionView_(android.content.Context context) {
        super(context);
        init_();
    }

    public static NumericBoxSectionView build(android.content.Context context) {
        NumericBoxSectionView_ instance = new NumericBoxSectionView_(context);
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
        // Swaps in this instance's notifier for the registration below and restores the previous
        // one at the end, so other views being built at the same time keep their own.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both ids are set before init(), so they are ready when bind builds the units message.
        text_required_uds = resources_.getInteger(R.integer.text_required_uds);
        text_uds = resources_.getInteger(R.integer.text_uds);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getContext());
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A mismatched type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_name_option = (TextView) hasViews.internalFindViewById(R.id.tv_name_option);
        tv_global_current_quantity = (BindShimmerTextView) hasViews.internalFindViewById(R.id.tv_global_current_quantity);
        rv_values = (RecyclerView) hasViews.internalFindViewById(R.id.rv_values);
    }
}
