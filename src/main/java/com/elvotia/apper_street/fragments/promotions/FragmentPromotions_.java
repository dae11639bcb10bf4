/*
 * Fills FragmentPromotions at run time: onCreate sets its singleton beans and the banner adapter,
 * onCreateView keeps the template's root view, and onViewCreated triggers onViewChanged, which
 * finds the pager and indicator and then calls initViews. onDestroyView clears the root and both
 * view fields, and builder() makes instances of this subclass carrying the builder's arguments.
 */
package com.elvotia.apper_street.fragments.promotions;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.BannerPageAdapter_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects resources, beans and views into FragmentPromotions. Create it with new or
 * builder() so this wiring runs.
 */
public final class FragmentPromotions_
    extends FragmentPromotions
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes init_ register this object on it rather than
        // on whatever notifier was current; the old one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no root is kept, that is before onCreateView and after
        // onDestroyView.
        return ((T) (contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root built by the parent from the template is kept for the view lookups.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after the parent's teardown so the destroyed pager and indicator are no longer
        // held.
        contentView_ = null;
        vp_banners = null;
        pi_banners = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        adapter = BannerPageAdapter_.getInstance_(getActivity());
        // init() runs only after every injected field is set.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the new view is in place and kept, so the lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentPromotions_.FragmentBuilder_ builder() {
        return new FragmentPromotions_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vp_banners = ((ViewPager) hasViews.internalFindViewById(R.id.vp_banners));
        pi_banners = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.pi_banners));
        // initViews runs after both view fields are set, since it wires the indicator to the
        // pager.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentPromotions_.FragmentBuilder_, FragmentPromotions>
    {

        @Override
        public FragmentPromotions build() {
            FragmentPromotions_ fragment_ = new FragmentPromotions_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
