/*
 * Runs the last checkout screen: a recap of how and when the order is fulfilled, a payment method
 * picker with optional sub-options, quantity pickers for establishment extras, a free-text comment
 * and a confirm button. Every picker and the comment field write straight into the ShoppingCart
 * bean, which the confirm path then reads. The confirm button counts as enabled only after the
 * scroll view reaches its bottom. Confirming checks that a payment method is chosen and that the
 * delivery zone minimum is met, shows any extra charges for approval, and then starts a Stripe,
 * Braintree, Realex or PayPal flow or posts the order directly. A successful post ends in a
 * sent-order dialog, an optional rating dialog and a restart into the preselection activity.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.activities.StripeActivity;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.bind_views.views_group.BindScrollView;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView_;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentSentOrder;
import com.elvotia.apper_street.dialogs.DialogFragmentSentOrder_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.dialogs.RateThisAppDialog;
import com.elvotia.apper_street.dialogs.RateThisAppDialog_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Notification;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.PaymentOption;
import com.elvotia.apper_street.services.ExtrasInfo;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.PayPal;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.LoginApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

@EFragment
public class FragmentSendShoppingCart extends FragmentBase {

    @Bean	
protected CustomToast toast;

    /**
     * Handed to sv_shopping_cart_send through getBottomOffset in setUpObservations, so it sets how
     * the scroll view decides that the bottom has been reached.
     */
    @DimensionRes(R.dimen._60dp)
    protected float bottomOffset;

    /**
     * Applied as the top margin of each extra option view that setUpExtrasInfo adds.
     */
    @DimensionRes(R.dimen._10dp)
    protected float topMargin;

    /**
     * Holds one recap row per Notification; setUpRecap empties it before refilling, so repeated
     * recap events do not stack duplicate rows.
     */
    @ViewById
    protected ViewGroup ll_recap_container;

    /**
     * Must be a LinearLayout at runtime, because setUpExtrasInfo casts each child's layout params
     * to LinearLayout.LayoutParams; it is hidden when the establishment has no extras.
     */
    @ViewById
    protected ViewGroup ll_extrasInfo;

    @ViewById
    protected ExclusiveOptionView eov_paymentMethods;

    /**
     * Shown only while the selected payment method has options; setUpPaymentMethods hides it at
     * start and whenever a method without options is picked.
     */
    @ViewById
    protected ExclusiveOptionView eov_optionsPaymentMethod;

    /**
     * Its text is copied into shoppingCart on every change, and it is read again directly when the
     * order is sent and when Stripe is launched.
     */
    @ViewById
    protected BindFormEditText et_observations;

    @Bean
    protected ExtrasInfo extrasInfo;

    @ViewById
    protected BindScrollView sv_shopping_cart_send;

    @ViewById
    protected View vg_root_shopping_cart_send;

    @ViewById
    protected View vg_root;

    @ViewById
    protected View vg_back;

    @ViewById
    protected View vg_confirm_order;

    /**
     * Comes from getInstance, or from the parent fragment in initViews when null; vg_back needs it
     * to be set.
     */
    private NavigationShoppingCart navigationShoppingCart;
    /**
     * Starts false and becomes true on the first payment method pick; nothing in this class sets
     * it back, and vg_confirm_order refuses to go on while it is false.
     */
    private boolean isPaymentMethodSelected;
    /**
     * Rebuilt in setUpExtrasInfo with one false entry per extra, in the same order as the
     * establishment's extras list.
     */
    private List<Boolean> isOptionsSelected;

    /**
     * Shows the loyalty points for this order; initViews fills its "__" placeholder with the
     * computed point count.
     */
    @ViewById
    protected BindTextView loyalty_tv;


    @Bean
    protected PayPal payPal;

    @IntegerRes
    protected int no_internet_connection;

    @IntegerRes
    protected int text_generic_error;

    /**
     * Use this instead of a constructor. It creates the generated FragmentSendShoppingCart_ so
     * injected beans and views get filled in, and it sets navigationShoppingCart, which vg_back()
     * depends on; a fragment the system recreates takes its parent, the host, in initViews.
     */
    public static FragmentSendShoppingCart getInstance(NavigationShoppingCart aNavigationShoppingCart) {
        FragmentSendShoppingCart fragment = new FragmentSendShoppingCart_();
        fragment.navigationShoppingCart = aNavigationShoppingCart;
        return fragment;
    }

    /**
     * Supplies the network availability check in handlePaymentMethodIfNeeded and the keyboard
     * hiding used when the root view is tapped.
     */
    @Bean
    protected com.elvotia.apper_street.utilities.System system;

    @IntegerRes
    protected int text_name;

    @IntegerRes
    protected int text_address;

    @IntegerRes
    protected int text_postcode;

    @IntegerRes
    protected int text_payment_method;

    @IntegerRes
    protected int text_delivery;

    @IntegerRes
    protected int text_take_away;

    @IntegerRes
    protected int text_select_payment_method;

    @IntegerRes
    protected int text_selected_method;

    @IntegerRes
    protected int text_now;

    @IntegerRes
    protected int text_time_order;

    @IntegerRes
    protected int text_establishment_name;

    @IntegerRes
    protected int text_establishment_address;

    @IntegerRes
    protected int text_min_order_not_reached;

    @IntegerRes
    protected int text_select_option;

    @IntegerRes
    protected int text_extra_charge;

    @IntegerRes
    protected int text_ga_screen_sent_order;

    /**
     * Holds the order being built: the listeners in this fragment write the payment choice,
     * options, extras and comment into it, and sendOrder reads them back.
     */
    @Bean
    protected ShoppingCart shoppingCart;
    
    /**
     * Supplies the Braintree client token and the live flag for the Realex flow.
     */
    @Bean
    protected GlobalCache cache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentSendShoppingCart();
    }

    /**
     * Guards sendOrder so the order is posted once at a time per fragment instance. A failed
     * request resets it, so the order can be sent again.
     */
    private boolean isSended = false;

    /**
     * Runs once the injected views are in place. It resolves navigation, registers for events,
     * computes loyalty points and builds every section before dimming the confirm button. Points
     * are the whole part of the discounted total divided by the customer's loyalty rule: a total
     * of 23.75 with rule 5 gives 23 / 5 = 4 points.
     */
    @AfterViews
    protected void initViews() {
        // A fragment recreated by the system skips getInstance, so the host fragment is used as
        // the navigation target instead.
        if (navigationShoppingCart == null)
            navigationShoppingCart = (NavigationShoppingCart) getParentFragment();
        EventBus eventBus = EventBus.getDefault();
        // EventBus rejects a second registration of the same subscriber, and this method can run
        // again when the view is recreated, so registration happens only once.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        String pointsString = appearance.getTextById(R.integer.points_x_order);

       double orderPrice = shoppingCart.getTotalPriceWithDiscounts();
        // The cast truncates, so a total of 9.99 counts as 9 before the division.
        int price = (int) orderPrice;
        int rule = currentCustomer.getLoyaltyRule();
        // A rule of zero is treated as one point per unit
        if (rule == 0) {
            rule = 1;
        }
        // Integer division drops any remainder: a price of 23 with rule 10 yields 2 points.
        int orderPoints = price / rule;

        String points = orderPoints + "";

        // The configured text wins; otherwise the layout's own text is used as the template, and
        // in both cases only the "__" marker is replaced.
        if (pointsString != null) {
            pointsString = pointsString.replace("__", points);
            loyalty_tv.setText(pointsString);
        } else if (loyalty_tv.getText() != null) {
            pointsString = (loyalty_tv.getText().toString()).replace("__", points);
            loyalty_tv.setText(pointsString);
        }

        // The order matters because setUpPaymentMethods hides the options view and
        // setUpObservations attaches the bottom listener and schedules the first bottom check
        // after the content exists.
        setUpRecap();
        setUpPaymentMethods();
        setUpExtrasInfo();
        setUpObservations();

        // An alpha of 0.3 also works as the disabled flag, because vg_confirm_order ignores clicks
        // while alpha is below 1.
        vg_confirm_order.setAlpha(0.3f);

        // The back control shows only when the behaviour reports that promotions are active for
        // the order's promotion total and discount flag.
        if( appearance.getBehaviour().shouldBePromosActive( shoppingCart.getOrder().getTotalPromotions(), shoppingCart.getOrder().isShowDiscount() ) ) {
            vg_back.setVisibility(View.VISIBLE);
        }else {
            vg_back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initViews.
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
    }

    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        // Only NEED_RECAP_ODER rebuilds the recap; this subscriber ignores every other action.
        if (shoppingCartActions == ShoppingCartActions.NEED_RECAP_ODER) {
            setUpRecap();
        }
    }

    private void setUpRecap() {
        // With neither a delivery address nor a take-away establishment, nothing is rebuilt and
        // any existing rows stay. Otherwise take-away produces four rows and delivery produces
        // six, the time row included in both.
        if( shoppingCart.getAddressDelivery() != null || shoppingCart.getEstablishmentTakeAway() != null ) {
            List<Notification> items = new ArrayList<>();
            // Scrolls back to the top so a refreshed recap is in view.
            sv_shopping_cart_send.fullScroll(View.FOCUS_UP);

            if (shoppingCart.isForTakeAway()) {
                items.add(new Notification(appearance.getTextById(text_selected_method), appearance.getTextById(text_take_away).toUpperCase()));
                items.add(new Notification(appearance.getTextById(text_establishment_name), shoppingCart.getEstablishmentTakeAway().getName().toUpperCase()));
                items.add(new Notification(appearance.getTextById(text_establishment_address), shoppingCart.getEstablishmentTakeAway().getAddress()));
            } else {

                Address address = shoppingCart.getAddressDelivery();

                items.add(new Notification(appearance.getTextById(text_selected_method), appearance.getTextById(text_delivery).toUpperCase()));
                items.add(new Notification(appearance.getTextById(text_name), address.getAddressName()));
                items.add(new Notification(appearance.getTextById(text_address), address.getAddress()));
                // For delivery, the establishment rows come from the address's associated
                // establishment.
                items.add(new Notification(appearance.getTextById(text_establishment_name), address.getAssociatedEstablishment().getName()));
                items.add(new Notification(appearance.getTextById(text_establishment_address), address.getAssociatedEstablishment().getAddress()));
            }

            // Shows the "now" text for immediate orders, or the cart's formatted date and time for
            // scheduled ones.
            String s = shoppingCart.orderNow() ? appearance.getTextById(text_now) : shoppingCart.getDateTimeFormatted();

            items.add(new Notification(appearance.getTextById(text_time_order), s));

            ll_recap_container.removeAllViews();

            for (Notification item : items) {
                // Each row is a new template view that must contain tv_title and tv_description.
                View view = appearance.getTemplate().recapItem();
                ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.tv_description)).setText(item.getMessage());
                ll_recap_container.addView(view);
            }
        }
    }

    /**
     * Passes -1 as the default index, so no method is preselected and isPaymentMethodSelected
     * stays false until onSelected fires. With no methods configured, both payment views are
     * hidden.
     */
    private void setUpPaymentMethods() {
        String nameSection = appearance.getTextById(text_payment_method);
        List<String> values = extrasInfo.getPaymentMethodsAsString();

        if (values.isEmpty()) {
            eov_paymentMethods.setVisibility(View.GONE);
            eov_optionsPaymentMethod.setVisibility(View.GONE);
        } else {
            int defaultIndexSelection = -1;
            eov_optionsPaymentMethod.setVisibility(View.GONE);
            eov_paymentMethods.bindValues(nameSection, values, defaultIndexSelection, new ExclusiveOptionView.ValueListener() {
                @Override
                public void onSelected(View view, int position, String nameValue) {
                    isPaymentMethodSelected = true;

                    // The position indexes getPaymentMethods, so it relies on
                    // getPaymentMethodsAsString listing the methods in the same order.
                    PaymentOption paymentMethod = extrasInfo.getPaymentMethods().get(position);

                    shoppingCart.setPaymentMethodSelected(paymentMethod);

                    if (paymentMethod.hasOptions()) {
                        setUpOptionsPaymentMethod(paymentMethod);
                    } else {
                        eov_optionsPaymentMethod.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Turns the method's stored option into a default index, then writes options.get(index) back
     * into the method, so the method holds a selected option even if the user never touches this
     * picker. The displayed values and the raw options list must line up by position.
     */
    private void setUpOptionsPaymentMethod(PaymentOption paymentMethod) {

        String nameSection = paymentMethod.getNameAssociatedOptions();
        List<String> values = extrasInfo.getOptionsForPaymentMethodAsString(paymentMethod);
        List<String> options = paymentMethod.getData();

        String selectedOption = paymentMethod.getSelectedOption();

        int defaultIndexSelection = paymentMethod.getPositionForOptionPaymentMethod(selectedOption, options);

        // Whatever index getPositionForOptionPaymentMethod returns must be valid for options, or
        // get throws.
        paymentMethod.setSelectedOption(options.get(defaultIndexSelection));

        eov_optionsPaymentMethod.setVisibility(View.VISIBLE);

        eov_optionsPaymentMethod.bindValues(nameSection, values, defaultIndexSelection, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int position, String nameValue) {
                // The position maps into the raw options from getData, not into the displayed
                // strings, and that raw value becomes the "change" field in sendOrder.
                String option = options.get(position);
                paymentMethod.setSelectedOption(option);
            }
        });
    }

    /**
     * Builds one quantity picker per extra offered by the establishment in use. Each picker lists
     * 0 through max_quantity, and picking a value adds an ExtraOrder with the extra's id and that
     * quantity to the order. A null establishment adds nothing.
     */
    private void setUpExtrasInfo() {
        isOptionsSelected = new ArrayList<>();
        Establishment establlishment;

        if (shoppingCart.isForTakeAway()) {
            establlishment = shoppingCart.getEstablishmentTakeAway();
        } else {
            // For delivery, extras come from the customer's currently selected establishment,
            // while the recap uses the address's associated establishment.
            establlishment = currentCustomer.getCurrentSelectedEstablishmentForDelivery();
        }

        if (establlishment != null) {
            final ArrayList<Establishment.Extra> extras = establlishment.getExtras();

            if (extras.isEmpty()) {
                ll_extrasInfo.setVisibility(View.GONE);
            } else {
                for (final Establishment.Extra extraInfo : extras) {

                    isOptionsSelected.add(false);

                    ExclusiveOptionView optionView = ExclusiveOptionView_.build(getActivity());

                    // Every option view takes the template's background colour, then
                    // setColorReverse is applied.
                    int backgroundColor = appearance.getTemplate().getBackgroundColorExclusiveOptionForFragmentSendShoppingCart();

                    optionView.setBackgroundColor(backgroundColor);
                    optionView.setColorReverse();

                    final String nameSection = extraInfo.getName();

                    int maxValue = extraInfo.getMax_quantity();

                    List<String> values = new ArrayList<>();

                    // The bound is inclusive: a max_quantity of 3 gives the four choices "0", "1",
                    // "2" and "3".
                    for (int count = 0; count <= maxValue; count++) {
                        values.add(count + "");
                    }

                    int defaultIndexSelection = -1;

                    optionView.bindValues(nameSection, values, defaultIndexSelection, new ExclusiveOptionView.ValueListener() {
                        @Override
                        public void onSelected(View view, int position, String nameValue) {
                            // The extra is found again by its section name within the same extras
                            // list, and its id is the one sent with the order.
                            Establishment.Extra e = shoppingCart.getExtraFromName(extras, nameSection);
                            // nameValue is always one of the digit strings built above, so
                            // parseInt receives a plain number.
                            int valueSelected = Integer.parseInt(nameValue);
                            Order.ExtraOrder extraSelected = new Order.ExtraOrder(e.getId(), valueSelected);
                            // Each pick calls addExtraOrder with the new quantity; what happens to
                            // an earlier entry for the same extra is left to Order.
                            shoppingCart.getOrder().addExtraOrder(extraSelected);
                        }
                    });

                    ll_extrasInfo.addView(optionView);

                    ((LinearLayout.LayoutParams) optionView.getLayoutParams()).topMargin = (int) topMargin;
                }
            }
        }
    }

    /**
     * Moves focus to vg_root so the comment field does not start focused and open the keyboard. It
     * then mirrors the comment into the cart, hides the keyboard when the root is tapped, and
     * attaches the listener that enables confirmation at the bottom of the scroll.
     */
    private void setUpObservations() {
        vg_root.requestFocus();
        et_observations.clearFocus();

        sv_shopping_cart_send.fullScroll(View.FOCUS_UP);

        et_observations.setBackgroundEditText(0);
        et_observations.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the cart always holds the current comment text.
                shoppingCart.setObservations(s.toString());
            }
        });

        vg_root_shopping_cart_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                system.hideKeyboard(et_observations);
            }
        });

        sv_shopping_cart_send.fullScroll(View.FOCUS_UP);
        // The bottom listener is the only place that raises the confirm button's alpha to 1;
        // nothing in this class dims it again.
        sv_shopping_cart_send.setOnBottomReachedListener(new BindScrollView.OnBottomReachedListener() {

            @Override
            public float getBottomOffset() {
                return bottomOffset;
            }

            @Override
            public void onBottomReached() {
                vg_confirm_order.setAlpha(1.0f);
            }
        });

        // Also checks right away whether the bottom is already reached, covering content short
        // enough to need no scrolling.
        enableSendOrderButtonIfNecessary();
    }

    /**
     * AndroidAnnotations posts this method to the UI thread after 100 ms, so the check runs on
     * laid-out content.
     */
    @UiThread(delay = 100)
    protected void enableSendOrderButtonIfNecessary() {
        sv_shopping_cart_send.executeListenerIfBottomIsReached();
    }

    @Click
    protected void vg_back() {
        navigationShoppingCart.back();
    }

    /**
     * Checks run in this order: the scroll gate, the payment choice, then the zone minimum for
     * delivery. Extra charges need approval in a dialog. For example, a 20.00 order with a 2.00
     * zone charge and a 0.50 payment charge shows 20.00, the two charge lines and a total of
     * 22.50.
     */
    @Click
    protected void vg_confirm_order() {
        if (vg_confirm_order.getAlpha() < 1f) {
            return;
        }

        if (!isPaymentMethodSelected) {
            DialogFragmentSingleChoice fragment = new DialogFragmentSingleChoice_();
            fragment.setMessage(appearance.getTextById(text_select_payment_method));
            fragment.show(getChildFragmentManager(), "tag");
        } else {
            Address address = shoppingCart.getAddressDelivery();
            // Without a delivery address, establishment and zone stay null; the take-away check in
            // the condition below is evaluated before zone is used.
            Establishment establishment = address == null ? null : address.getAssociatedEstablishment();
            Establishment.SupportedZipCode.Zone zone =
                    establishment == null ? null :
                            establishment.
                                    getZoneForZipCode(address.getZipCode(), address.getZoneZipCode());

            double orderPrice = shoppingCart.getTotalPriceWithDiscounts();
            // The || short-circuits, so take-away orders never reach the zone minimum check.
            if (shoppingCart.isForTakeAway() || zone.canOrder(orderPrice)) {
                String extraCharges = "";

                double extraChargeZone = shoppingCart.getExtraChargeZone();
                if (extraChargeZone > 0) {
                    // Each charge line starts with the platform line separator and a dash,
                    // followed by the label and the formatted amount.
                    extraCharges = extraCharges + System.getProperty("line.separator") + "-" + appearance.getTextById(text_postcode) + ": " + appearance.getFormattedPrice(extraChargeZone);
                }
                double extraChargePaymentMethod = shoppingCart.getExtraChargePaymentMethod();
                if (extraChargePaymentMethod > 0) {
                    extraCharges = extraCharges + System.getProperty("line.separator") + "-" + appearance.getTextById(text_payment_method) + ": " + appearance.getFormattedPrice(extraChargePaymentMethod);
                }

                if (extraCharges.isEmpty()) {
                    handlePaymentMethodIfNeeded();
                } else {
                    extraCharges = extraCharges + System.getProperty("line.separator");
                    String messageExtraCharge = appearance.getTextById(text_extra_charge);
                    // The three replaceFirst calls fill the template's "__" markers in order: the
                    // subtotal, the charge lines and the total including both charges.
                    messageExtraCharge = messageExtraCharge.replaceFirst("__", appearance.getFormattedPrice(orderPrice));
                    messageExtraCharge = messageExtraCharge.replaceFirst("__", extraCharges);
                    messageExtraCharge = messageExtraCharge.replaceFirst("__", appearance.getFormattedPrice(orderPrice + extraChargeZone + extraChargePaymentMethod));

                    DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
                    fragment.setMessage(messageExtraCharge);
                    fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                        @Override
                        public void onClickPositiveButton() {
                            handlePaymentMethodIfNeeded();
                        }

                        @Override
                        public void onClickNegativeButton() {
                        }
                    });
                    fragment.show(getChildFragmentManager(), "extraCharges");
                }
            } else {
                String message = appearance.getTextById(text_min_order_not_reached);
                // Fills two "__" markers in order: the current total and the zone's minimum order.
                message = message.replaceFirst("__", appearance.getFormattedPrice(orderPrice));
                message = message.replaceFirst("__", appearance.getFormattedPrice(zone.getMinimumOrder()));

                DialogFragmentSingleChoice fragment = new DialogFragmentSingleChoice_();
                fragment.setMessage(message);
                fragment.show(getChildFragmentManager(), "min_order_not_reached");
            }
        }
    }

    /**
     * Does nothing but show a toast when the network is down. The first matching branch wins, so a
     * method whose code is "stripe" goes to Stripe before isOnlinePayment is checked. Only methods
     * that match no flow post the order here; PayPal, Braintree and Realex post it from their own
     * callbacks.
     */
    private void handlePaymentMethodIfNeeded() {
        if( !system.isNetworkAvailable() ){
            toast.show(no_internet_connection);
        }
        else {
            if (shoppingCart.getPaymentMethodSelected().getCode().equals("stripe")) {
                launchStripePayment();
            } else if (shoppingCart.getPaymentMethodSelected().isOnlinePayment()) {
                launchBraintreePayment();
            } else if (shoppingCart.getPaymentMethodSelected().isStripe()) {
                launchStripePayment();
            } else if (shoppingCart.getPaymentMethodSelected().isRealex()) {
                launchRealexPayment();
            } else if (shoppingCart.getPaymentMethodSelected().isPayPal()) {
                launchPaypalPayment();
            } else {
                sendOrder();
            }
        }
    }

    /**
     * Posts the order only after PayPal reports success; a user cancel does nothing and an error
     * message is shown as a toast.
     */
    private void launchPaypalPayment() {
        payPal.createPayment(new PayPal.Response() {
            @Override
            public void onSuccess() {
                sendOrder();
            }
            @Override
            public void onCancelUser() {

            }
            @Override
            public void onError(String message) {
                toast.show( message );

            }
        }, app.getCurrentNavigationActivity());
    }

    /**
     * Only forwards to the superclass; the Braintree and Realex results arrive through
     * RxActivityResult subscriptions instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens the Braintree drop-in with Android Pay and Venmo turned off. The amount is the
     * formatted total including final charges, and the client token comes from the cache. On
     * RESULT_OK the nonce is stored in the cart before sendOrder runs.
     */
    private void launchBraintreePayment() {

        PaymentRequest paymentRequest = new PaymentRequest()
                .disableAndroidPay()
                .disableVenmo()
                .amount(appearance.getFormattedPrice( shoppingCart.getTotalPriceWithDiscountsPlusFinalCharges()))
                .clientToken(cache.getTokenBrainTreePayments());
        RxActivityResult.on(this)
                .startIntent(paymentRequest.getIntent(getActivity()))
                .subscribe(new Action1<Result<FragmentSendShoppingCart>>() {
                    @Override
                    public void call(Result<FragmentSendShoppingCart> result) {

                        Intent data = result.data();

                        switch (result.resultCode()) {
                            case Activity.RESULT_OK:
                                // The nonce is read from the drop-in's result extra under this
                                // key.
                                PaymentMethodNonce paymentMethodNonce = data.getParcelableExtra(
                                        "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE"
                                );

                                String nonce = paymentMethodNonce.getNonce();
                                shoppingCart.setNonce(nonce);
                                sendOrder();
                                break;
                            case Activity.RESULT_CANCELED:
                                break;
                            // Drop-in developer error, server error and server unavailable
                            case 2:
                            case 3:
                            case 4:
                                Throwable throwable = (Throwable) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE");

                                // The error detail is appended on its own line under the generic
                                // error text, and only when the drop-in returned a Throwable.
                                String errorDetail = "";
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                    errorDetail = "\n" + throwable.getMessage();
                                }

                                toast.show(appearance.getTextById(text_generic_error) + errorDetail);
                                break;
                        }
                    }
                });
    }

    /**
     * Passes the order total with the final charges and the comment. It is started with
     * startActivity, so no result comes back to this fragment.
     */
    private void launchStripePayment() {
        Intent intent = new Intent(getContext(), StripeActivity.class);
        intent.putExtra("orderPrice", shoppingCart.getTotalPriceWithDiscountsPlusFinalCharges());
        intent.putExtra("comment", et_observations.getText().toString());
        startActivity(intent);
    }

    /**
     * Hands configuration to RealexActivity through static fields set before the activity starts;
     * as class-wide state, they hold the values from the latest call. The order total and the
     * serialized request travel the same way.
     */
    private void launchRealexPayment() {
        Intent intent = new Intent(getContext(), RealexActivity.class);
        RealexActivity.IS_LIVE = cache.getGlobalPaymentsLive();
        RealexActivity.REQUEST_LANG =  app.getResources().getConfiguration().locale.getLanguage();
        RealexActivity.REQUEST_TOKEN =  app.getClientId();
        RealexActivity.ERROR_GENERIC =  appearance.getTextById(text_generic_error);

        double total = shoppingCart.getTotalPriceWithDiscountsPlusFinalCharges();

        // The total is stored in the order so it is part of the JSON handed to the payment page
        shoppingCart.getOrder().setTotalPriceWithDiscountsPlusFinalCharges(total);

        // The double-brace initializer builds an anonymous HashMap subclass holding the token,
        // language, action name, order and customer.
        final HashMap<String, Object> payload = new HashMap<String, Object>(){
            {
                put("token", RealexActivity.REQUEST_TOKEN);
                put("lang", RealexActivity.REQUEST_LANG);
                put("action", ActionApi.SEND_ORDER.toString());
                put("order", shoppingCart.getOrder());
                put("customer", currentCustomer.getCustomer());

            }
        };

        // Serialized with Gson against the HashMap type, so the order and customer objects are
        // converted by their runtime types.
        RealexActivity.REQUEST_ORDER_CONTROLLER_JSON = new Gson().toJson(payload, HashMap.class);

        RxActivityResult.on(this)
                .startIntent(intent)
                .subscribe(new Action1<Result<FragmentSendShoppingCart>>() {
                    @Override
                    public void call(Result<FragmentSendShoppingCart> result) {
                        Intent data = result.data();

                        switch (result.resultCode()) {
                            case Activity.RESULT_OK:
                                // The payment page's response string is passed on to the server
                                // for confirmation before the order itself is posted.
                                String hppResponse = data.getStringExtra("hppResponse");
                                sendRealexConfirmOrderController(hppResponse);

                                break;
                            case Activity.RESULT_CANCELED:
                                break;
                            // Payment page reported an error
                            case 1:
                                // The error text from the payment page is appended on a new line
                                // when present; otherwise only the generic error shows.
                                String errorDetail = data.getStringExtra("error_msg");
                                if (!TextUtils.isEmpty(errorDetail)) {
                                    errorDetail = "\n" + errorDetail;
                                } else {
                                    errorDetail = "";
                                }
                                toast.show(appearance.getTextById(text_generic_error) + errorDetail);
                                break;
                        }
                    }
                });

    }

    /**
     * Shows a loading dialog the user cannot cancel while the server confirms the Realex response.
     * On success, a data refresh is started and sendOrder runs without waiting for it. On failure,
     * the server's feedback is shown, or the generic error when the feedback is empty.
     */
    private void sendRealexConfirmOrderController(String hhpResponse) {
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(),"tag");
        api.sendRealexConfirmOrderController(hhpResponse, new Api.Callback() {
            @Override
            public void onResponse(boolean success, String feedback ) {
                dialogFragment.dismiss();
                if( success ) {
                    // The refresh callback ignores its result, so sendOrder always follows a
                    // confirmed payment.
                    api.getData(ActionApi.GET_DATA, new Api.Callback() {
                        @Override
                        public void onResponse(boolean success, String feedback) {
                        }
                    });
                    sendOrder();
                }
                else if( TextUtils.isEmpty(feedback) ) {
                    toast.show( appearance.getTextById(text_generic_error) );
                }
                else {
                    toast.show( feedback );

                }
            }
        });

    }

    /**
     * Posts the cart as text/plain multipart fields through Retrofit. Defaults are an empty date
     * and time -1 for immediate orders, an empty address id for take-away, and an empty extras
     * string when there are none. The delivery type is "1" for take-away and "2" otherwise. A
     * scheduled order sends its raw day and hour id instead.
     */
    private void sendOrder() {
        if (isSended) return;
        // Set before any asynchronous work, so a second call during the request returns at once.
        isSended = true;
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        // The dialog goes on the current navigation activity's fragment manager, not this
        // fragment's child manager.
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(),"tag");

        Map<String, String> headers = UserService.getHeaders(getActivity());

        String date = "";
        int time = -1;
        String customerAddresId = "";
        String deliveryID = "2";
        if (shoppingCart.isForTakeAway()) {
            deliveryID = "1";
        } else {
            customerAddresId = shoppingCart.getOrder().getAddressDelivery().getId() + "";
        }

        ArrayList<Order.ExtraOrder> extras = shoppingCart.getOrder().getExtrasOrder();
        String extrasString = "";
        if (extras != null) {
            // Extras go as a JSON array of ExtraOrder objects inside a plain text part.
            extrasString = new Gson().toJson(extras);
        }

        if (!shoppingCart.orderNow()) {
            date = shoppingCart.getOrder().getRawDay();
            time = shoppingCart.getHourId();
        }

        String codePayment = shoppingCart.getPaymentMethodSelected().getCode();
        String changeOption = shoppingCart.getPaymentMethodSelected().getSelectedOption();

        String userComment = et_observations.getText().toString();
        RequestBody cartId = RequestBody.create(MediaType.parse("text/plain"), shoppingCart.getCart_id() + "");
        RequestBody addressId = RequestBody.create(MediaType.parse("text/plain"), customerAddresId);
        RequestBody paymentMethod = RequestBody.create(MediaType.parse("text/plain"), codePayment);
        RequestBody deliveryTypeId = RequestBody.create(MediaType.parse("text/plain"), deliveryID);
        RequestBody deliveryDate = RequestBody.create(MediaType.parse("text/plain"), date);
        // For an immediate order this sends the string "-1".
        RequestBody deliveryTime = RequestBody.create(MediaType.parse("text/plain"), time + "");
        RequestBody change = RequestBody.create(MediaType.parse("text/plain"), changeOption);
        RequestBody comment = RequestBody.create(MediaType.parse("text/plain"), userComment);
        // This field is always sent empty.
        RequestBody stripeToken = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody platform = RequestBody.create(MediaType.parse("text/plain"), "android");
        RequestBody extrasBody = RequestBody.create(MediaType.parse("text/plain"), extrasString);

        // Retrofit arguments are positional, so their order here must match the newSendOrder
        // declaration.
        Call<JsonObject> jsonCall = new RestClient().getApiService()
                .newSendOrder(headers,cartId,addressId,paymentMethod,deliveryTypeId,
                        deliveryDate,deliveryTime,change,stripeToken,comment,platform,extrasBody);

        // A body means success: data is refreshed, then the sent-order dialog leads to rating and
        // a restart. An error body is parsed as LoginApiResponse, and its message, or the generic
        // error when it has none, is shown for 4000 ms.
        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit fills body for successful responses and errorBody for error status
                // codes. The data refresh runs alongside the sent-order dialog, and closing that
                // dialog starts the rating step.
                if (response.body() != null) {
                    api.getData(ActionApi.GET_DATA, new Api.Callback() {
                        @Override
                        public void onResponse(boolean success, String feedback) {
                        }
                    });
                    DialogFragmentSentOrder fragment = new DialogFragmentSentOrder_();
                    fragment.setOnDismissListener(new DialogFragmentSentOrder.Listener() {
                        @Override
                        public void onDismiss() {
                            showRateThisAppIfNeeded();
                        }
                    });
                    fragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

                } else if (response.errorBody() != null) {
                    String jsonString = null;
                    try {
                        // If reading the error body fails, jsonString stays null and Gson then
                        // returns null, which leads to the generic error message.
                        jsonString = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Type listType = new TypeToken<LoginApiResponse>() {
                    }.getType();
                    LoginApiResponse error = null;
                    try {
                        error = new Gson().fromJson(jsonString, listType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Clearing the guard before the message is shown lets the user tap confirm
                    // again.
                    isSended = false;
                    dialogFragment.dismiss();
                    if (error != null && error.getMessage() != null) {
                        toast.show(error.getMessage(), 4000);
                    } else {
                        toast.show(appearance.getTextById(text_generic_error), 4000);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure clears the guard and closes the loading dialog but only logs
                // the throwable, so the user gets no toast.
                isSended = false;
                dialogFragment.dismiss();
                Log.e("onFailure", t.toString());
            }

        });

    }

    /**
     * AndroidAnnotations runs this on the UI thread one second after the sent-order dialog closes.
     * Both outcomes end in goToPreselectionOrder: either when the rating dialog is dismissed, or
     * at once when askToRateThisApp returns false.
     */
    @UiThread(delay = 1000)
    protected void showRateThisAppIfNeeded() {
        RateThisAppDialog rateThisAppDialog = new RateThisAppDialog_();
        rateThisAppDialog.setCancelable(false);
        rateThisAppDialog.setCallbackRateDialog(new RateThisAppDialog.CallbackRateDialog() {
            @Override
            public void onDismiss() { goToPreselectionOrder();
            }
        });
        if (rateThisAppDialog.askToRateThisApp(getActivity())) {
            rateThisAppDialog.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "rateThisApp");
        } else {
            goToPreselectionOrder();
        }
    }

    private void goToPreselectionOrder() {
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the user cannot
        // navigate back into the sent cart.
        PreselectionGetDataActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // Reports this screen to analytics under the sent-order screen name.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_sent_order);
    }
}
