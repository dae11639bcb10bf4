/*
 * Binds the FragmentLastOrders screen to its integer resources, service and adapter instances and
 * views. onCreate installs this fragment's own OnViewChangedNotifier while init_ registers the
 * fragment, fills the fields and calls init(). The view comes from the superclass in onCreateView
 * and is kept here; onViewCreated then fires the notifier, and onViewChanged looks up the views,
 * attaches the order-again click handler and calls initViews(). onDestroyView drops every view
 * reference again. builder() and DatesAdapter_ create the fragment and its dates adapter with
 * their fields already filled in.
 */
package com.elvotia.apper_street.fragments.customer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.ProductCartLastOrderAdapter_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentLastOrders_
    extends FragmentLastOrders
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Collects the listeners registered while init_ runs; it is fired once, from onViewCreated,
     * after the view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so registerOnViewChangedListener calls made
        // during init_ land on this fragment's notifier; restoring the previous one afterwards
        // keeps later registrations elsewhere from reaching it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the superclass's onCreate and init() already see
        // every injected field.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView or after onDestroyView, so any lookup made then gives a
        // null view rather than failing.
        return ((T) (contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass chooses the layout; the result is kept so internalFindViewById can search
        // it later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed hierarchy be released; a re-created view is bound
        // again through onViewChanged.
        contentView_ = null;
        vg_root = null;
        rv_date_last_orders = null;
        rv_products_last_orders = null;
        tv_total = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds while onCreate runs on an attached
        // fragment.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.text_add_last_order_warning = resources_.getInteger(R.integer.text_add_last_order_warning);
        this.text_ga_screen_last_orders = resources_.getInteger(R.integer.text_ga_screen_last_orders);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        adapter = ProductCartLastOrderAdapter_.getInstance_(getActivity());
        // getInstance_ builds a new dates adapter for each fragment, so it is not shared with
        // other screens.
        datesAdapter = DatesAdapter_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        // init() is called last, after every resource and instance field above has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass's onViewCreated, so onViewChanged runs against the finished
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentLastOrders_ .FragmentBuilder_ builder() {
        return new FragmentLastOrders_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vg_root = ((View) hasViews.internalFindViewById(R.id.vg_root));
        rv_date_last_orders = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_date_last_orders));
        rv_products_last_orders = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_products_last_orders));
        tv_total = ((TextView) hasViews.internalFindViewById(R.id.tv_total));
        // The order-again view is optional; if the layout lacks it, no click handler is attached.
        View view_vg_order_again = hasViews.internalFindViewById(R.id.vg_order_again);
        if (view_vg_order_again != null) {
            view_vg_order_again.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vg_order_again();
                }

            }
            );
        }
        // initViews() runs only after every lookup above, though any looked-up view may be null
        // when its id is missing from the layout.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentLastOrders_ .FragmentBuilder_, FragmentLastOrders>
    {


        @Override
        public FragmentLastOrders build() {
            FragmentLastOrders_ fragment_ = new FragmentLastOrders_();
            // args is the Bundle the builder collected, passed on as the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Dates adapter variant that reads its color values and shared instances from a Context it
     * holds.
     */
    public final static class DatesAdapter_
        extends FragmentLastOrders.DatesAdapter
    {

        private Context context_;

        private DatesAdapter_(Context context) {
            context_ = context;
            init_();
        }

        public static FragmentLastOrders_ .DatesAdapter_ getInstance_(Context context) {
            // Each call creates a fresh adapter; nothing is cached.
            return new FragmentLastOrders_ .DatesAdapter_(context);
        }

        private void init_() {
            // color_background_id is read as an integer resource, while white is resolved to an
            // actual color value through ContextCompat.
            color_background_id = context_.getResources().getInteger(R.integer.color_background_id);
            white = ContextCompat.getColor(context_, R.color.white);
            app = ApperApp_.getInstance();
            appearance = Appearance_.getInstance_(context_);
        }

        /**
         * Swapping the context re-runs init_, so every field is reloaded from the new context.
         */
        public void rebind(Context context) {
            context_ = context;
            init_();
        }

    }

}
