/*
 * Adds to CustomMapFragmentEstablishment the injection of two integer resources, the icon size and
 * the app and appearance beans, all read before onCreate. During onCreate it swaps in its own
 * OnViewChangedNotifier; onViewCreated fires it and onViewChanged calls initViews, so the map
 * setup runs only once its view exists. showMarkerInfoWindowAndNavigationControls is overridden to
 * run the base method on the UI thread one second later.
 */
package com.elvotia.apper_street.fragments.establishments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of CustomMapFragmentEstablishment that fills its resources and beans, calls initViews
 * once the map's view exists and delays showMarkerInfoWindowAndNavigationControls.
 */
public final class CustomMapFragmentEstablishment_
    extends CustomMapFragmentEstablishment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment's view listeners; fired once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only this fragment's
        // registration lands here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the lifetime of the view returned by onCreateView.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map's own view; there is no layout of ours.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which onCreate has.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_how_to_get = resources_.getInteger(R.integer.text_how_to_get);
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        // The dimension resource is read in pixels as a float.
        iconSize = resources_.getDimension(R.dimen._40dp);
        // Unlike the other subclasses, init_ ends here and calls no further init method.
        apperApp = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the map view is attached.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CustomMapFragmentEstablishment_.FragmentBuilder_ builder() {
        return new CustomMapFragmentEstablishment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are looked up; initViews is called directly.
        initViews();
    }

    @Override
    public void showMarkerInfoWindowAndNavigationControls() {
        // Each call schedules its own task 1000 ms later on the UI thread, which then runs the
        // base method.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CustomMapFragmentEstablishment_.super.showMarkerInfoWindowAndNavigationControls();
            }

        }
        , 1000L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CustomMapFragmentEstablishment_.FragmentBuilder_, CustomMapFragmentEstablishment>
    {

        @Override
        public CustomMapFragmentEstablishment build() {
            // The builder's arguments are passed on unchanged.
            CustomMapFragmentEstablishment_ fragment_ = new CustomMapFragmentEstablishment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
