/*
 * Prepares FragmentAccountHost over its lifecycle. During onCreate it reads one dimension and four
 * text-id integers, assigns the app and the five service beans, and then calls init(). After the
 * view exists, onViewChanged binds four views and calls initViews(). The view comes from the
 * superclass's onCreateView and is kept, so internalFindViewById can search it until onDestroyView
 * clears it along with the four view fields.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views_group.BindTabLayout;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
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
 * Fragment subclass that fills FragmentAccountHost's resource values, shared services and views.
 * Create it through builder() so these overrides run.
 */
public final class FragmentAccountHost_
    extends FragmentAccountHost
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this fragment. It receives the registration made in init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment on its own notifier, which is swapped in for the call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so any lookup made then yields
        // null fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before onViewCreated fires the notifier, so the lookups in onViewChanged search
        // this view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared so they don't keep the destroyed view; onViewChanged assigns
        // new ones for the next view.
        contentView_ = null;
        fl_container_login = null;
        ll_vp_account = null;
        vp_fragments = null;
        tab_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension converts the dp resource into pixels for the current screen density,
        // returned as a float.
        widthLetter = resources_.getDimension(R.dimen._10dp);
        // These four are integer resources used as text ids, in the same way RateThisAppDialog
        // uses its own.
        text_profile = resources_.getInteger(R.integer.text_profile);
        text_notifications = resources_.getInteger(R.integer.text_notifications);
        text_payment_methods = resources_.getInteger(R.integer.text_payment_methods);
        text_allergens_customer = resources_.getInteger(R.integer.text_allergens_customer);
        // ApperApp_.getInstance() is static and takes no activity. The five beans below are
        // obtained with the activity.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        // Called last, after every service is assigned, so FragmentBase's init or an override can
        // use them. No views exist at this point.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentAccountHost_.FragmentBuilder_ builder() {
        return new FragmentAccountHost_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The container and the pager wrapper are taken as plain views, while the pager and the
        // tab layout are cast to their binding types.
        fl_container_login = hasViews.internalFindViewById(R.id.fl_container_login);
        ll_vp_account = hasViews.internalFindViewById(R.id.ll_vp_account);
        vp_fragments = ((BindViewPager) hasViews.internalFindViewById(R.id.vp_fragments));
        tab_layout = ((BindTabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        // initViews runs only after all four fields are set.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentAccountHost>
    {


        @Override
        public FragmentAccountHost build() {
            // The instance is this subclass, so the resource values, services and views above get
            // filled in.
            FragmentAccountHost_ fragment_ = new FragmentAccountHost_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
