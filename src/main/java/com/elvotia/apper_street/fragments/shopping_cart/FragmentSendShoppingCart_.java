/*
 * Subclass of FragmentSendShoppingCart that supplies its dependencies, resource values and bound
 * views. onCreate reads two dimensions and a set of integer resources and fetches shared services
 * such as the cart, PayPal, cache and extras info, then calls init(). After the base class
 * inflates the layout, onViewCreated runs onViewChanged, which binds eleven view fields, wires the
 * back and confirm-order clicks and calls initViews(). onDestroyView releases those eleven views,
 * and two base methods are deferred on the main thread, by 100 ms and by 1000 ms.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.bind_views.views_group.BindScrollView;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ExtrasInfo_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.PayPal_;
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

public final class FragmentSendShoppingCart_
    extends FragmentSendShoppingCart
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment; it reaches only the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for init_ and super.onCreate so the listener
        // registration in init_ lands on onViewChangedNotifier_, then restores whatever was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base class sees every injected field.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only inside contentView_; returns null before onCreateView and after
        // onDestroyView, and the cast to T is unchecked.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the base class's inflated root as the search scope for internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment instance may persist after its view is gone, so the old hierarchy is
        // released; onViewChanged reassigns these fields on the next view creation.
        contentView_ = null;
        vg_root = null;
        vg_back = null;
        vg_root_shopping_cart_send = null;
        vg_confirm_order = null;
        sv_shopping_cart_send = null;
        eov_paymentMethods = null;
        eov_optionsPaymentMethod = null;
        ll_extrasInfo = null;
        ll_recap_container = null;
        et_observations = null;
        loyalty_tv = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Requires an attached fragment; getActivity() is non-null while onCreate runs.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns pixels as a float already scaled for density, so a 10dp resource
        // yields 20 px at density 2.0 and a 60dp one yields 120 px.
        topMargin = resources_.getDimension(R.dimen._10dp);
        bottomOffset = resources_.getDimension(R.dimen._60dp);
        // Integer resources read into base-class fields before init() runs.
        text_take_away = resources_.getInteger(R.integer.text_take_away);
        text_delivery = resources_.getInteger(R.integer.text_delivery);
        text_selected_method = resources_.getInteger(R.integer.text_selected_method);
        text_establishment_name = resources_.getInteger(R.integer.text_establishment_name);
        text_establishment_address = resources_.getInteger(R.integer.text_establishment_address);
        text_name = resources_.getInteger(R.integer.text_name);
        text_address = resources_.getInteger(R.integer.text_address);
        text_now = resources_.getInteger(R.integer.text_now);
        text_time_order = resources_.getInteger(R.integer.text_time_order);
        text_payment_method = resources_.getInteger(R.integer.text_payment_method);
        text_select_payment_method = resources_.getInteger(R.integer.text_select_payment_method);
        text_select_option = resources_.getInteger(R.integer.text_select_option);
        text_min_order_not_reached = resources_.getInteger(R.integer.text_min_order_not_reached);
        text_extra_charge = resources_.getInteger(R.integer.text_extra_charge);
        text_postcode = resources_.getInteger(R.integer.text_postcode);
        no_internet_connection = resources_.getInteger(R.integer.no_internet_connection);
        text_ga_screen_sent_order = resources_.getInteger(R.integer.text_ga_screen_sent_order);
        text_generic_error = resources_.getInteger(R.integer.text_generic_error);
        // Service instances obtained with the activity as context, all assigned before init()
        // below.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        payPal = PayPal_.getInstance_(getActivity());
        toast = CustomToast_.getInstance_(getActivity());
        cache = GlobalCache_.getInstance_(getActivity());
        extrasInfo = ExtrasInfo_.getInstance_(getActivity());
        // Called last so it can rely on every injected field.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding only after super.onViewCreated returns means the view fields are still null
        // inside the base onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSendShoppingCart_.FragmentBuilder_ builder() {
        return new FragmentSendShoppingCart_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These four lookups have no explicit cast; T is inferred from each field's declared type,
        // so a layout view of another class fails with ClassCastException at the assignment.
        vg_root = hasViews.internalFindViewById(R.id.vg_root);
        vg_back = hasViews.internalFindViewById(R.id.vg_back);
        vg_root_shopping_cart_send = hasViews.internalFindViewById(R.id.vg_root_shopping_cart_send);
        vg_confirm_order = hasViews.internalFindViewById(R.id.vg_confirm_order);
        // A missing id leaves the field null rather than failing here.
        sv_shopping_cart_send = ((BindScrollView) hasViews.internalFindViewById(R.id.sv_shopping_cart_send));
        eov_paymentMethods = ((ExclusiveOptionView) hasViews.internalFindViewById(R.id.eov_paymentMethods));
        eov_optionsPaymentMethod = ((ExclusiveOptionView) hasViews.internalFindViewById(R.id.eov_optionsPaymentMethod));
        ll_extrasInfo = ((ViewGroup)hasViews.internalFindViewById(R.id.ll_extrasInfo));
        ll_recap_container = ((ViewGroup)hasViews.internalFindViewById(R.id.ll_recap_container));
        et_observations = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_observations));
        loyalty_tv = ((BindTextView) hasViews.internalFindViewById(R.id.loyalty_tv));
        // Click handlers are attached only when the view exists in the layout.
        if (vg_back!= null) {
            vg_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vg_back();
                }

            }
            );
        }
        if (vg_confirm_order!= null) {
            vg_confirm_order.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vg_confirm_order();
                }

            }
            );
        }
        // Runs after all fields and listeners are set, so initViews can use any of them.
        initViews();
    }

    @Override
    protected void enableSendOrderButtonIfNecessary() {
        // The base method runs on the main thread 100 ms after being scheduled, not immediately;
        // the caller continues without waiting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentSendShoppingCart_.super.enableSendOrderButtonIfNecessary();
            }

        }
        , 100L);
    }

    @Override
    protected void showRateThisAppIfNeeded() {
        // Deferred by 1000 ms on the main thread; the caller returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentSendShoppingCart_.super.showRateThisAppIfNeeded();
            }

        }
        , 1000L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentSendShoppingCart_.FragmentBuilder_, FragmentSendShoppingCart>
    {


        @Override
        public FragmentSendShoppingCart build() {
            // Creates this subclass so instances from builder() receive the setup above, while the
            // declared return type stays the base fragment; args is the bundle collected by the
            // inherited builder methods.
            FragmentSendShoppingCart_ fragment_ = new FragmentSendShoppingCart_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
