/*
 * Calls init before the base onCreate, then sets the layout. Each setContentView override tells
 * the activity's own notifier, which calls onViewChanged, and onViewChanged attaches the bt_buy
 * click handler.
 */
package com.elvotia.apper_street.parse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.apperstreet.pizzalab.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runs init() (which starts the PayPal service) before the base onCreate, then sets the layout
 * and wires bt_buy.
 */
public final class TestParseActivity_
    extends TestParseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init and the base onCreate run, so
        // any listener registered then attaches to it; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, and its notification is what runs onViewChanged; before this
        // call bt_buy cannot be found.
        setContentView(R.layout.test_parse_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_bt_buy = hasViews.internalFindViewById(R.id.bt_buy);
        // A layout without bt_buy gets no click handler and raises no error.
        if (view_bt_buy!= null) {
            view_bt_buy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestParseActivity_.this.bt_buy();
                }

            });
        }
    }

}
