/*
 * Subclass that fills the parent's dependency fields (the padding dimension, Fonts,
 * CustomGradientDrawable, Appearance and BindAttrs) in each constructor and then runs the parent's
 * init. The static build methods construct an instance and call onFinishInflate, so the
 * view-changed notification fires for views created in code as well as inflated ones.
 */
package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable_;
import com.elvotia.apper_street.utilities.ui.Fonts_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindFormEditText_ extends BindFormEditText implements HasViews {

    /**
     * Guards the notification so it fires once even if onFinishInflate is called again by the
     * inflater after a build method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BindFormEditText_(Context context) {
        super(context);
        init_();
    }

    public BindFormEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BindFormEditText_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BindFormEditText_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BindFormEditText build(Context context) {
        BindFormEditText_ instance = new BindFormEditText_(context);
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
        // During the bean lookups and init, this view's notifier is the current one; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Every field must be assigned before init runs, because init reads all of them.
        defaultPadding = getContext().getResources().getDimension(R.dimen._10dp);
        fonts = Fonts_.getInstance_(getContext());
        gradientDrawable = CustomGradientDrawable_.getInstance_(getContext());
        appearance = Appearance_.getInstance_(getContext());
        bindAttrs = BindAttrs_.getInstance_(getContext());
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public static BindFormEditText build(Context context, AttributeSet attrs) {
        BindFormEditText_ instance = new BindFormEditText_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BindFormEditText build(Context context, AttributeSet attrs, int defStyleAttr) {
        BindFormEditText_ instance = new BindFormEditText_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BindFormEditText build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BindFormEditText_ instance = new BindFormEditText_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }
}
