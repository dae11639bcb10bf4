/*
 * Subclass of `BindToolBar` that fills its injected resources and beans, runs `init`, and
 * registers itself so that `onViewChanged` binds `tv_title` and the two action image views.
 * Binding happens when `onFinishInflate` first runs, either from the inflater or from `build`, so
 * the views are still null while `init` runs.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindToolBar_
        extends BindToolBar
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The only constructor takes attributes, so instances come from XML inflation or from `build`
     * with an `AttributeSet`.
     */
    public BindToolBar_(Context context, AttributeSet aAttrs) {
        super(context, aAttrs);
        init_();
    }

    public static BindToolBar build(Context context, AttributeSet aAttrs) {
        BindToolBar_ instance = new BindToolBar_(context, aAttrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Causes `onViewChanged` to run once and bind the three child views.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        // Registered on this instance's notifier, which is current at this point, so the
        // `onFinishInflate` notification reaches `onViewChanged`.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
            this.righMargin = (resources_.getDimension(R.dimen._55dp));
            this.apperApp = ApperApp_.getInstance();
            this.appearance = Appearance_.getInstance_(this.getContext());
        // Runs before the views are bound; `init` only posts work and reads attributes, so it does
        // not need them.
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
            // The ids must exist among this toolbar's children; if an id is missing, its field
            // stays null and later calls that use it fail.
            this.tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
            this.iv_action_left = (ImageView) hasViews.internalFindViewById(R.id.iv_action_left);
            this.iv_action_right = (ImageView) hasViews.internalFindViewById(R.id.iv_action_right);
    }

}
