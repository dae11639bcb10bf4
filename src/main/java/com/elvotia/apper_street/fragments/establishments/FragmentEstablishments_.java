/*
 * Subclass of FragmentEstablishments that fills the parent's resource values, service objects and
 * view fields, then calls the parent's init and initViews hooks. onCreate makes this instance's
 * notifier current and sets resources and services before the parent's onCreate runs. onCreateView
 * keeps the inflated root, and onViewCreated fires onViewChanged. onViewChanged looks up each view
 * in that root and then calls initViews. onDestroyView clears the root and every view field, and
 * the nested builder creates instances that carry arguments.
 */
package com.elvotia.apper_street.fragments.establishments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.EstablishmentImagesPageAdapter_;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentEstablishments_
    extends FragmentEstablishments
    implements HasViews, OnViewChangedListener
{

    /**
     * Root returned by the parent's onCreateView. Every view lookup searches it, and it is null
     * before the view exists and again after onDestroyView.
     */
    private View contentView_;

    /**
     * Belongs to this instance and collects the listener registered during onCreate. It is told
     * once, in onViewCreated, that the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets the registerOnViewChangedListener call inside init_
        // land on it. The previous notifier is restored afterwards so objects created later are
        // not registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so resources and services are already set when the parent's
        // onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Any id gives null while no view exists, for example after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so internalFindViewById can search the view the parent built.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every view field stops them from being kept after the view is
        // gone. onViewChanged fills them again for the next view.
        contentView_ = null;
        eov_establishments = null;
        vp_images = null;
        pi_images = null;
        tv_address = null;
        tv_city = null;
        tv_phone = null;
        tv_days = null;
        tv_hours = null;
        tv_notes = null;
        v_phone = null;
        vg_notes = null;
        vg_zones = null;
        vg_timetable_header = null;
        vg_timetable = null;
        ll_zones_container = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which onCreate provides.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Integer resource ids, not strings; the parent decides what they mean.
        text_establishments = resources_.getInteger(R.integer.text_establishments);
        our_establishments = resources_.getInteger(R.integer.our_establishments);
        text_min_aprox = resources_.getInteger(R.integer.text_min_aprox);
        text_ga_screen_establishments = resources_.getInteger(R.integer.text_ga_screen_establishments);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        establishments = Establishments_.getInstance_(getActivity());
        imagesAdapter = EstablishmentImagesPageAdapter_.getInstance_(getActivity());
        // Parent hook that runs only after every resource and service field above is set.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, because init_ registered it with this notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentEstablishments_.FragmentBuilder_ builder() {
        return new FragmentEstablishments_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view that is missing from the layout leaves its field null instead of failing here.
        eov_establishments = ((ExclusiveOptionView) hasViews.internalFindViewById(R.id.eov_establishments));
        vp_images = ((ViewPager) hasViews.internalFindViewById(R.id.vp_images));
        pi_images = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.pi_images));
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_city = ((TextView) hasViews.internalFindViewById(R.id.tv_city));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        tv_days = ((TextView) hasViews.internalFindViewById(R.id.tv_days));
        tv_hours = ((TextView) hasViews.internalFindViewById(R.id.tv_hours));
        tv_notes = ((TextView) hasViews.internalFindViewById(R.id.tv_notes));
        v_phone = hasViews.internalFindViewById(R.id.v_phone);
        vg_notes = hasViews.internalFindViewById(R.id.vg_notes);
        vg_zones = hasViews.internalFindViewById(R.id.vg_zones);
        vg_timetable_header = hasViews.internalFindViewById(R.id.vg_timetable_header);
        vg_timetable = hasViews.internalFindViewById(R.id.vg_timetable);
        ll_zones_container = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_zones_container));
        // Parent setup that runs after every view field has been assigned.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentEstablishments_.FragmentBuilder_, FragmentEstablishments>
    {


        @Override
        public FragmentEstablishments build() {
            FragmentEstablishments_ fragment_ = new FragmentEstablishments_();
            // Arguments collected through the builder; they are attached before the fragment is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
