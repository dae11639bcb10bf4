/*
 * Subclass of FragmentPromosShoppingCart that supplies its dependencies and binds its views. In
 * onCreate it loads resource values and shared service instances, then calls init(). After the
 * base class inflates the layout, onViewCreated triggers onViewChanged, which looks up each view
 * by id, attaches click handlers and calls initViews(). onDestroyView clears each view field bound
 * there, so the next view creation binds them again. Two base methods are re-run through the main
 * thread's queue, one of them after a delay, and builder() creates instances with arguments.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPromosShoppingCart_
    extends FragmentPromosShoppingCart
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier, so only listeners registered during this fragment's own onCreate hear when
     * its views become available.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root returned by the base onCreateView and the only place internalFindViewById searches;
     * null before the view exists and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so the registration
        // inside init_ lands here; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Dependencies and resource values are filled in before super.onCreate, so the base class
        // can already use them there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a mismatched view type fails only at the caller's
        // assignment. Outside the window between onCreateView and onDestroyView every id resolves
        // to null.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class does the inflating; the result is kept so later id lookups search this
        // hierarchy.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, for example on the back stack, so the root and each
        // bound view are dropped here and set again by onViewChanged for the next view.
        contentView_ = null;
        vg_root_promos_applied = null;
        vg_promos_applied = null;
        vg_root_promos_to_apply = null;
        vg_promos_to_apply = null;
        vg_root_promos_pending = null;
        vg_promos_pending = null;
        vg_wrapper_promotional_code = null;
        et_code_promotion = null;
        et_apply_code = null;
        loyalty_tv = null;
        loyalty_price_tv = null;
        loyalty_apply_tv = null;
        loyalty_layout = null;
        rl_delete = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null, which holds because this runs from onCreate while the
        // fragment is attached.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Integer resources are read once per fragment creation into base-class fields.
        text_generic_error = resources_.getInteger(R.integer.text_generic_error);
        text_no_promos_selected = resources_.getInteger(R.integer.text_no_promos_selected);
        text_almost_can_apply_promo = resources_.getInteger(R.integer.text_almost_can_apply_promo);
        text_continue_buying = resources_.getInteger(R.integer.text_continue_buying);
        text_not_interested = resources_.getInteger(R.integer.text_not_interested);
        text_have_a_gift = resources_.getInteger(R.integer.text_have_a_gift);
        text_choose_gift = resources_.getInteger(R.integer.text_choose_gift);
        text_go_to_category = resources_.getInteger(R.integer.text_go_to_category);
        text_accept = resources_.getInteger(R.integer.text_accept);
        text_ga_screen_promotions = resources_.getInteger(R.integer.text_ga_screen_promotions);
        // Each service's getInstance_ receives the activity as context; the app object comes from
        // a static accessor.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        // Runs last, after every field above is set.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super.onViewCreated, so the view fields are still null while the
        // base onViewCreated runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentPromosShoppingCart_.FragmentBuilder_ builder() {
        return new FragmentPromosShoppingCart_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is absent from the layout; a view of a different class
        // than the cast raises ClassCastException here.
        vg_root_promos_applied = ((ViewGroup)hasViews.internalFindViewById(R.id.vg_root_promos_applied));
        vg_promos_applied = ((ViewGroup)hasViews.internalFindViewById(R.id.vg_promos_applied));
        vg_root_promos_to_apply = ((ViewGroup)hasViews.internalFindViewById(R.id.vg_root_promos_to_apply));
        vg_promos_to_apply = ((ViewGroup)hasViews.internalFindViewById(R.id.vg_promos_to_apply));
        vg_root_promos_pending = ((ViewGroup)hasViews.internalFindViewById(R.id.vg_root_promos_pending));
        vg_promos_pending = ((ViewGroup)hasViews.internalFindViewById(R.id.vg_promos_pending));
        vg_wrapper_promotional_code = ((ViewGroup)hasViews.internalFindViewById(R.id.vg_wrapper_promotional_code));
        et_code_promotion = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_code_promotion));
        et_apply_code = ((BindTextView) hasViews.internalFindViewById(R.id.et_apply_code));
        loyalty_tv = ((BindTextView) hasViews.internalFindViewById(R.id.loyalty_tv));
        loyalty_price_tv = ((BindTextView) hasViews.internalFindViewById(R.id.loyalty_price_tv));
        loyalty_apply_tv = ((BindTextView) hasViews.internalFindViewById(R.id.loyalty_apply_tv));
        loyalty_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.loyalty_layout));
        rl_delete = ((LinearLayout) hasViews.internalFindViewById(R.id.rl_delete));
        // These two views only get click handlers and are not kept as fields.
        View view_rpv_send_promotional_code = hasViews.internalFindViewById(R.id.rpv_send_promotional_code);
        View view_vg_confirm_order = hasViews.internalFindViewById(R.id.vg_confirm_order);
        // Handlers are attached only to views that exist, so a layout without one of these ids has
        // no action for it.
        if (rl_delete != null) {
            rl_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_delete();
                }

            }
            );
        }
        if (view_rpv_send_promotional_code!= null) {
            view_rpv_send_promotional_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rpv_send_promotional_code();
                }

            }
            );
        }
        if (view_vg_confirm_order!= null) {
            view_vg_confirm_order.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vg_confirm_order();
                }

            }
            );
        }
        // Called after all bindings and listeners are in place.
        initViews();
    }

    @Override
    public void onClickWithDelay() {
        // The base implementation is posted to the main thread with zero delay instead of running
        // inline, so it executes after the current callback returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentPromosShoppingCart_.super.onClickWithDelay();
            }

        }
        , 0L);
    }

    @Override
    protected void goToCategoryScreen(final int categoryId) {
        // Runs on the main thread 500 ms later; categoryId is final so the runnable can capture
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentPromosShoppingCart_.super.goToCategoryScreen(categoryId);
            }

        }
        , 500L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentPromosShoppingCart_.FragmentBuilder_, FragmentPromosShoppingCart>
    {


        @Override
        public FragmentPromosShoppingCart build() {
            // Instantiates this subclass rather than the base class, so fragments made through
            // builder() get the setup above; args holds whatever the inherited arg methods
            // collected.
            FragmentPromosShoppingCart_ fragment_ = new FragmentPromosShoppingCart_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
