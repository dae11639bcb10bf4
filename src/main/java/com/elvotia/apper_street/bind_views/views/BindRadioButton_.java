/*
 * Each constructor runs init_, which makes this view's notifier current, sets the four beans,
 * calls init and restores the earlier notifier. The build factories also call onFinishInflate,
 * since code-built views never get it from an inflater. alreadyInflated_ makes that call fire the
 * notifier only once.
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
public final class BindRadioButton_ extends BindRadioButton implements HasViews {

    /**
     * Lets the notifier fire at most once per view, whichever path reaches onFinishInflate first.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BindRadioButton_(Context context) {
        super(context);
        init_();
    }

    public BindRadioButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BindRadioButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BindRadioButton build(Context context) {
        BindRadioButton_ instance = new BindRadioButton_(context);
        // A code-built view gets no onFinishInflate from an inflater, so it is called here by
        // hand.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Fires before super.onFinishInflate, so any listener runs before the base class
            // finishes inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Current only during the bean lookups and init, so anything registering in that window
        // goes to this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        fonts = Fonts_.getInstance_(getContext());
        gradientDrawable = CustomGradientDrawable_.getInstance_(getContext());
        appearance = Appearance_.getInstance_(getContext());
        // BindAttrs_ keeps one instance per process, so every radio button shares it.
        bindAttrs = BindAttrs_.getInstance_(getContext());
        // init runs inside the constructor, after the four beans are set, so bind already has
        // every bean it is given.
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public static BindRadioButton build(Context context, AttributeSet attrs) {
        // The attribute set reaches the base constructor, which stores it for bind in init.
        BindRadioButton_ instance = new BindRadioButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BindRadioButton build(Context context, AttributeSet attrs, int defStyleAttr) {
        BindRadioButton_ instance = new BindRadioButton_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }
}
