/*
 * Subclass that fills the injected fields of `BindStepsViewGroup` and then runs its `init`, inside
 * both constructors. `build` creates an instance in code and calls `onFinishInflate` itself so the
 * view-changed notification still fires once.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindStepsViewGroup_
        extends BindStepsViewGroup
        implements HasViews
{

    /**
     * Prevents a second notification if `onFinishInflate` runs again after `build` has already
     * called it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BindStepsViewGroup_(Context context) {
        super(context);
        init_();
    }

    public BindStepsViewGroup_(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BindStepsViewGroup build(Context context) {
        BindStepsViewGroup_ instance = new BindStepsViewGroup_(context);
        // Views created in code are not finished by an inflater, so `build` triggers
        // `onFinishInflate` itself.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
            this.color_background_id = resources_.getInteger(R.integer.color_background_id);
            this.appearance = Appearance_.getInstance_(this.getContext());
        // Called only after `color_background_id` and `appearance` are set, because `init` uses
        // both.
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong `T` only fails where the caller uses the result.
        return ((T) findViewById(id));
    }

    public static BindStepsViewGroup build(Context context, AttributeSet attrs) {
        BindStepsViewGroup_ instance = new BindStepsViewGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
