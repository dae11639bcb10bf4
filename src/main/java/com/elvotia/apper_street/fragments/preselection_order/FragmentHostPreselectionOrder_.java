/*
 * Subclass of FragmentHostPreselectionOrder that fills its dimensions, resource ids and service
 * objects in onCreate, before the parent's onCreate runs. Once the view exists it assigns the
 * three view fields, attaches the start button's click handler and calls initViews. onDestroyView
 * clears those fields, scrollBottom is deferred by 200 ms on the UI thread, and a nested builder
 * creates instances with arguments.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views_group.BindScrollView;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Banners_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHostPreselectionOrder_
    extends FragmentHostPreselectionOrder
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only while init_ registers the fragment, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null while there is no view. The cast is unchecked, so a wrong type fails where the
     * result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields is why the parent checks vg_start_order for null before using
        // it.
        super.onDestroyView();
        contentView_ = null;
        vg_start_order = null;
        vg_arrow_down = null;
        sv_preselection_host = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension gives pixels for the current screen density, not dp.
        bottomOffset = resources_.getDimension(R.dimen._150dp);
        scrollY = resources_.getDimension(R.dimen._400dp);
        text_ga_screen_where_when = resources_.getInteger(R.integer.text_ga_screen_where_when);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        cache = GlobalCache_.getInstance_(getActivity());
        apiService = Api_.getInstance_(getActivity());
        banners = Banners_.getInstance_(getActivity());
        // Parent hook that runs after every field above is set.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, because init_ registered it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentHostPreselectionOrder_.FragmentBuilder_ builder() {
        return new FragmentHostPreselectionOrder_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vg_start_order = hasViews.internalFindViewById(R.id.vg_start_order);
        vg_arrow_down = hasViews.internalFindViewById(R.id.vg_arrow_down);
        sv_preselection_host = ((BindScrollView) hasViews.internalFindViewById(R.id.sv_preselection_host));
        // The click handler is attached only if the layout has this view, and it forwards to the
        // parent's start-order method.
        if (vg_start_order!= null) {
            vg_start_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentHostPreselectionOrder_.this.vg_start_order();
                }
            });
        }
        // Runs after all three view fields and the click handler are set up.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentHostPreselectionOrder_.FragmentBuilder_, FragmentHostPreselectionOrder>
    {


        @Override
        public FragmentHostPreselectionOrder build() {
            FragmentHostPreselectionOrder_ fragment_ = new FragmentHostPreselectionOrder_();
            // Builder arguments are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void scrollBottom() {
        // Posts the parent's scrollBottom to the UI thread with a 200 ms delay, giving the smooth
        // scroll from performScrollDown time to start before the jump to the bottom.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHostPreselectionOrder_.super.scrollBottom();
            }
        }, 200);
    }

}
