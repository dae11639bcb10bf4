/*
 * Concrete class to instantiate for BindRelativeLayout. Each constructor lets the parent keep the
 * attributes, then init_ assigns the Appearance and gradient drawable beans and calls init, which
 * colours the layout through bindColors. The layout's own notifier is current only during that
 * step. onFinishInflate fires the notifier once, and the build methods call onFinishInflate for
 * layouts created in code.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindRelativeLayout_
        extends BindRelativeLayout
        implements HasViews
{

    /**
     * Makes the notifier fire at most once, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BindRelativeLayout_(Context context) {
        super(context);
        init_();
    }

    public BindRelativeLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BindRelativeLayout build(Context context) {
        BindRelativeLayout_ instance = new BindRelativeLayout_(context);
        // Called here because the framework calls onFinishInflate only when inflating from XML.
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
        // Listeners registered during bean lookup and init attach to this layout's notifier; the
        // outer one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            this.appearance = Appearance_.getInstance_(this.getContext());
            this.gradientDrawable = CustomGradientDrawable_.getInstance_(this.getContext());
        // Must follow both assignments, because bindColors uses both beans.
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Searches this layout and its descendants; returns null when no view has the id.
        return ((T) findViewById(id));
    }

    public static BindRelativeLayout build(Context context, AttributeSet attrs) {
        BindRelativeLayout_ instance = new BindRelativeLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
