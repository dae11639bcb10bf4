/*
 * Hosts a child container that shows either a promotions step or a send-order step of the checkout
 * flow, and creates the server-side cart that decides between them. callFetchPromos turns each
 * cart line into a ProductOrder with its size and feature selections. It picks the establishment
 * and delivery type from the take-away state and posts the payload to createCart. On success it
 * stores the cart id and promotions, clears the chosen payment method, broadcasts UPDATE and
 * navigates. The fragment stays subscribed to the default EventBus from initViews until onDestroy,
 * and a NEED_TO_RESET_PROMOS event repeats the request without a dialog while promotions are
 * active.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.models.ProductOrder;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.CreateCartResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment
public class FragmentHostPromosSendShoppingCart extends FragmentBase implements NavigationShoppingCart {

    @Bean
    protected ShoppingCart shoppingCart;
    @Bean
    protected Api api;
    @Bean
    protected CustomToast customToast;

    @ViewById
    protected View fl_shopping_cart_container_fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the appearance template rather than a resource id, and it must
        // contain fl_shopping_cart_container_fragment because both navigation methods target that
        // id.
        return appearance.getTemplate().fragmentHostPromosSendShoppingCart();
    }

    @AfterViews
    protected void initViews() {
        EventBus bus = EventBus.getDefault();
        // initViews can run again when the view is recreated, and registering the same subscriber
        // twice with EventBus throws, hence the check.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus bus = EventBus.getDefault();
        // Unregistering here rather than in onDestroyView keeps the subscription alive across view
        // recreations for the whole life of the fragment.
        bus.unregister(this);

    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return null;
    }

    public void callFetchPromos(final boolean showDialog){
        // A dialog is built on every call but shown only when showDialog is true, and both
        // callbacks dismiss it only under the same flag.
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();

        if(showDialog){
            dialogFragment.setCancelable(false);
            // The dialog cannot be cancelled, so it stays up until a response or failure arrives.
            dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

        }

        final ArrayList<ProductOrder> products = new ArrayList<>();

        for(ProductCart p : shoppingCart.getOrder().getProductsCarts()){

            ProductOrder product = new ProductOrder();
            product.setQuantity(p.getUnits());

            // The size id is optional and stays unset for lines with no selected size.
            if (p.getSizeSelected() != null) product.setSize_id(p.getSizeSelected().getId());

            product.setProduct_id(p.getProduct().getId());

            ArrayList<ProductOrder.ProductFeatureOrder> productFeaturesOrder = new ArrayList<>();

            for(ProductCart.SelectedValueSection f : p.getSelectedValueSections()){
                // Sections with id 0 are skipped entirely and never reach item_features.
                if(f.getIdSection() != 0) {
                    ProductOrder.ProductFeatureOrder feature = new ProductOrder.ProductFeatureOrder();
                    feature.setQuantity(f.getQuantity());

                    feature.setTypeable_id(f.getValue().getId());

                    // The input type is sent as a string. A type other than these three leaves
                    // typeable_type unset, but the feature is still added.
                    if (f.getType_section() == Product.ValueInputType.exclusive){
                        feature.setTypeable_type("exclusive");

                    }else if(f.getType_section() == Product.ValueInputType.inclusive){
                        feature.setTypeable_type("inclusive");

                    }else if(f.getType_section() == Product.ValueInputType.numeric){
                        feature.setTypeable_type("numeric");
                    }
                    productFeaturesOrder.add(feature);
                }

            }

            product.setItem_features(productFeaturesOrder);
            products.add(product);

        }

        final int estId;
        // Take-away uses the cart's own establishment, while delivery uses the customer's selected
        // delivery establishment.
        if(shoppingCart.isForTakeAway()){
            estId = shoppingCart.getEstablishmentTakeAway().getId();

        }else{
            estId = currentCustomer.getCurrentSelectedEstablishmentForDelivery().getId();

        }

        final String deliveryType;
        // This stays "2" for delivery and becomes "1" for take-away.
        String deliveryID = "2"; //delivery
        String deliveryDay = "";
        int deliveryHour = -1;

        if(shoppingCart.isForTakeAway()){
            deliveryID = "1";
        }

        // For an order placed now, delivery_date is sent as "" and delivery_time as -1. A
        // scheduled order sends the order's raw day and the cart's hour id instead.
        if(!shoppingCart.orderNow()){
            deliveryDay = shoppingCart.getOrder().getRawDay();
            deliveryHour = shoppingCart.getHourId();

        }
        // These are copied into final locals because the anonymous map initializer below can only
        // capture effectively final values.
        final int delivery_time_id = deliveryHour;
        deliveryType = deliveryID;

        final String delivery_date = deliveryDay;


        Map<String, Object> payload = new HashMap<String, Object>() {{
            put("customer_id",currentCustomer.getId());
            put("establishment_id",estId);
            put("items", products);
            put("delivery_type_id",deliveryType);
            put("delivery_date",delivery_date);
            put("delivery_time",delivery_time_id);
        }};

        Map<String, String> headers = UserService.getHeaders(getActivity());

        Call<JsonObject> jsonCall = new RestClient().getApiService().createCart(headers, payload);


        // The request runs asynchronously, so callFetchPromos returns at once and all cart state
        // changes happen in these callbacks.
        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if(showDialog)
                    dialogFragment.dismiss();

                // A non-2xx reply has no body, so the error message is parsed from errorBody and
                // shown for 4000 ms. An empty or unreadable error body shows nothing.
                if(response.body() == null) {
                    try {
                        String jsonString = response.errorBody().string();
                        Type listType = new TypeToken<CreateCartResponse>() {
                        }.getType();
                        CreateCartResponse order = new Gson().fromJson(jsonString, listType);
                        if (order != null && order.getError() != null)
                            customToast.show(order.getError(), 4000);


                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }else{
                    // The body JsonObject is turned back into text and parsed a second time into
                    // CreateCartResponse.
                    String jsonString = response.body().toString();
                    Type listType = new TypeToken<CreateCartResponse>() {}.getType();
                    CreateCartResponse order = new Gson().fromJson(jsonString, listType);

                    // A successful reply can still carry an error. It is shown the same way as an
                    // error reply, and the cart state is left untouched.
                    if(order.getError() != null){
                        customToast.show(order.getError(), 4000);
                    }else {
                        Order.NewPromotions promos = new Order.NewPromotions(order.getCart().getPromotions(), order.getApplicable_promotions(), order.getOther_promotions());

                        shoppingCart.setCart_id(order.getCart().getId());
                        shoppingCart.getOrder().setPromotions(promos);

                        // A new cart id always comes with no payment method selected.
                        shoppingCart.setPaymentMethodSelected(null);

                        // This fragment's own onEvent ignores UPDATE, so posting it cannot
                        // re-trigger callFetchPromos from here.
                        EventBus.getDefault().post(ShoppingCartActions.UPDATE);

                        goToPromosOrSendOrder();

                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(showDialog)
                    dialogFragment.dismiss();

                // A transport failure is only logged; the user gets no toast.
                Log.e("onFailure", t.toString());
            }

        });

    }

    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        // The refetch runs without a loading dialog, and only when the behaviour settings have
        // promotions active.
        if(shoppingCartActions == ShoppingCartActions.NEED_TO_RESET_PROMOS && appearance.getBehaviour().isPromosActive()){
            callFetchPromos(false);
        }
    }

    private void goToPromosOrSendOrder(){
        // Whether the promotions step shows depends on the order's total promotions and its
        // show-discount flag.
        if(appearance.getBehaviour().shouldBePromosActive(shoppingCart.getOrder().getTotalPromotions(), shoppingCart.getOrder().isShowDiscount())){
            goToPromos();

        }else{
            goToSendOrder();
        }
    }

    @Override
    public void back() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // popBackStackImmediate pops the child manager's back stack at once rather than scheduling
        // the pop.
        fragmentManager.popBackStackImmediate();

    }

    @Override
    public void goToPromos() {
        // Promotions replace the container's current content, while the send-order step below is
        // added through addFragment.
        replaceFragment(R.id.fl_shopping_cart_container_fragment, FragmentPromosShoppingCart.getInstance(this));
    }

    @Override
    public void goToSendOrder() {
        addFragment(R.id.fl_shopping_cart_container_fragment, FragmentSendShoppingCart.getInstance(this), true);
    }
}
