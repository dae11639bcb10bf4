/*
 * Subclass that runs PreselectionGetDataActivity's setup in two steps. init_ resolves the
 * application and the cache, cart, customer, API and toast beans before the base onCreate. After
 * the previous notifier is restored, onCreate sets the loading layout; that fires this activity's
 * notifier, and onViewChanged binds the progress view and only then calls init.
 */
package com.elvotia.apper_street.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Launcher: fills the beans of PreselectionGetDataActivity, sets the loading layout and runs
 * init() once the spinner is bound.
 */
public final class PreselectionGetDataActivity_
    extends PreselectionGetDataActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView, which here also triggers init through onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base onCreate already sees every injected
        // field; views are bound when the content view is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before the layout is set, since notifyViewChanged fires this field directly and
        // does not need it to be current.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the base onCreate runs before init, and pb_loading is
        // already bound when init starts.
        setContentView(R.layout.loading_activity_common);
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches this activity to the notifier made current in onCreate, so setContentView later
        // reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(this);
        cache = GlobalCache_.getInstance_(this);
        shoppingCart = ShoppingCart_.getInstance_(this);
        customer = CurrentCustomer_.getInstance_(this);
        // Every bean is resolved here, so init can use all of them when onViewChanged calls it.
        apiService = Api_.getInstance_(this);
        toast = CustomToast_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged, which binds pb_loading and runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; pb_loading takes the result without an explicit cast.
        return ((T) findViewById(id));
    }

    public static PreselectionGetDataActivity_.IntentBuilder_ intent(Context context) {
        return new PreselectionGetDataActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // Targets the subclass, so the started activity goes through init_ and the layout step
            // in onCreate.
            super(context, PreselectionGetDataActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without an activity to return to, the intent is only started.
            if (context instanceof Activity) {
                // lastOptions is the options Bundle last set on the builder, possibly null.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pb_loading = hasViews.internalFindViewById(R.id.pb_loading);
        // init runs on every content-view change, so any later setContentView call runs it again.
        init();
    }

}
