/*
 * Concrete class to instantiate for BindTextView. Each constructor lets the parent keep the
 * attributes. Then init_ fills the four bean fields from the view's context and calls init to
 * bind, with this view's notifier made current for that span. onFinishInflate fires the notifier
 * once. The build methods call it for views created in code, where no inflater would.
 */
package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable_;
import com.elvotia.apper_street.utilities.ui.Fonts_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that assigns the injected beans in each constructor, then runs init.
 */
public final class BindTextView_ extends BindTextView implements HasViews {

    /**
     * Makes the notifier fire at most once, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BindTextView_(Context context) {
        super(context);
        init_();
    }

    public BindTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BindTextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BindTextView build(Context context) {
        BindTextView_ instance = new BindTextView_(context);
        // Called by hand because the framework calls onFinishInflate only when inflating from XML.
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
        // Listeners registered during bean lookup and init attach to this view's notifier; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        fonts = Fonts_.getInstance_(getContext());
        gradientDrawable = CustomGradientDrawable_.getInstance_(getContext());
        appearance = Appearance_.getInstance_(getContext());
        bindAttrs = BindAttrs_.getInstance_(getContext());
        // Must follow all four assignments, because bind reads each of these beans.
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // With no children, this returns the view itself when the id matches and null otherwise.
        return (T)findViewById(id);
    }

    public static BindTextView build(Context context, AttributeSet attrs) {
        BindTextView_ instance = new BindTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BindTextView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BindTextView_ instance = new BindTextView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }
}
