/*
 * Supplies what ExclusiveOptionView's annotations ask for. Its constructors inject the resources,
 * the appearance service and a new adapter, then call init. The first onFinishInflate looks up the
 * three child views through a notifier registered during construction and then calls initViews. A
 * nested adapter subclass injects the adapter's app, appearance and fonts fields in the same way.
 */
package com.elvotia.apper_street.custom_views;

import com.apperstreet.pizzalab.R;

public final class ExclusiveOptionView_ extends ExclusiveOptionView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public ExclusiveOptionView_(android.content.Context context) {
        super(context);
        init_();
    }

    public ExclusiveOptionView_(android.content.Context context, android.util.AttributeSet aAttrs) {
        super(context, aAttrs);
        init_();
    }

    /**
     * For creating the view in code: onFinishInflate is called by hand because no layout inflater
     * will call it, and the child views are bound then.
     */
    public static ExclusiveOptionView build(android.content.Context context) {
        ExclusiveOptionView_ instance = new ExclusiveOptionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits view binding and initViews to the first call, whether it comes from the
        // inflater or from build.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is made current so the registration below attaches this view to
        // it; the previous notifier is restored at the end.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        android.content.res.Resources resources_ = getContext().getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are set before init because init reads defaultTextSize and calls appearance
        // to add the layout.
        defaultTextSize = resources_.getDimensionPixelOffset(R.dimen._14sp);
        fragment_send_shoppingCart = resources_.getInteger(R.integer.fragment_send_shoppingCart);
        appearance = com.elvotia.apper_street.services.Appearance_.getInstance_(getContext());
        // Each view gets its own adapter, since getInstance_ always constructs a new one.
        adapter = com.elvotia.apper_street.custom_views.ExclusiveOptionView_.ExclusiveOptionAdapter_.getInstance_(getContext());
        init();
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ExclusiveOptionView build(android.content.Context context, android.util.AttributeSet aAttrs) {
        ExclusiveOptionView_ instance = new ExclusiveOptionView_(context, aAttrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Runs after init has added the template layout, so the ids are found inside it; initViews
        // depends on all three.
        vg_root = (android.view.ViewGroup) hasViews.internalFindViewById(R.id.vg_root);
        tv_name_option = (android.widget.TextView) hasViews.internalFindViewById(R.id.tv_name_option);
        rv_values = (android.support.v7.widget.RecyclerView) hasViews.internalFindViewById(R.id.rv_values);
        initViews();
    }

    public static final class ExclusiveOptionAdapter_ extends ExclusiveOptionView.ExclusiveOptionAdapter {

        private android.content.Context context_;

        private ExclusiveOptionAdapter_(android.content.Context context) {
            context_ = context;
            init_();
        }

        public static com.elvotia.apper_street.custom_views.ExclusiveOptionView_.ExclusiveOptionAdapter_ getInstance_(android.content.Context context) {
            return new com.elvotia.apper_street.custom_views.ExclusiveOptionView_.ExclusiveOptionAdapter_(context);
        }

        private void init_() {
            app = com.elvotia.apper_street.utilities.ApperApp_.getInstance();
            appearance = com.elvotia.apper_street.services.Appearance_.getInstance_(context_);
            fonts = com.elvotia.apper_street.utilities.ui.Fonts_.getInstance_(context_);
        }

        /**
         * Runs injection again with another context; app is always taken from the single global
         * instance.
         */
        public void rebind(android.content.Context context) {
            context_ = context;
            init_();
        }
    }
}
