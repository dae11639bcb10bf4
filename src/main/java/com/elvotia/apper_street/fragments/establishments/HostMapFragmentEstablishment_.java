/*
 * Hooks HostMapFragmentEstablishment into the AndroidAnnotations lifecycle. During onCreate it
 * makes its own notifier the current one and registers itself there. It then reads the screen-name
 * integer from the activity's resources and assigns each bean from the activity, calling init()
 * before the parent's onCreate runs. The parent's root view is cached between onCreateView and
 * onDestroyView so internalFindViewById can search it. onViewCreated fires the notifier, which
 * calls onViewChanged and so initViews once the view exists.
 */
package com.elvotia.apper_street.fragments.establishments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of HostMapFragmentEstablishment that fills its resources and beans and calls initViews
 * once the view exists. It binds no views and no clicks.
 */
public final class HostMapFragmentEstablishment_
    extends HostMapFragmentEstablishment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it only holds listeners registered while it is swapped in
     * during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by the parent; it is null before the view exists and after onDestroyView,
     * and lookups return null then.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current static one and returns the
        // previous one. Registration inside init_ therefore lands here, and restoring the old
        // notifier afterwards keeps other fragments' listeners apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so resources and beans are already assigned when the
        // parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference releases the old hierarchy and makes internalFindViewById return
        // null until a new view is created.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here; onCreate runs after the fragment is attached, and
        // every bean below also needs the activity.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_ga_screen_map_establishment = resources_.getInteger(R.integer.text_ga_screen_map_establishment);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        // init() is called only after all the fields above are assigned, so it can use them.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener in this fragment's notifier, here the fragment
        // itself, after the parent has finished its own onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HostMapFragmentEstablishment_.FragmentBuilder_ builder() {
        return new HostMapFragmentEstablishment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HostMapFragmentEstablishment_.FragmentBuilder_, HostMapFragmentEstablishment>
    {

        @Override
        public HostMapFragmentEstablishment build() {
            HostMapFragmentEstablishment_ fragment_ = new HostMapFragmentEstablishment_();
            // args is the bundle built up by the builder's setters; it is attached before the
            // fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
