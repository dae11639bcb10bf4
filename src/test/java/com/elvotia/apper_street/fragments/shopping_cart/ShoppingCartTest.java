package com.elvotia.apper_street.fragments.shopping_cart;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.apperstreet.stub.ApiServer;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.activities.StripeActivity;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.DialogFragmentSentOrder;
import com.elvotia.apper_street.fragments.customer.FragmentLastOrders_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.EstablishmentData;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.LoginApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.elvotia.apper_street.Screens.findRecycler;
import static com.elvotia.apper_street.Screens.idle;
import static com.elvotia.apper_street.Screens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart panel of the main screen as the app runs it against the API stand-in: lines and totals,
 * the server's cart with its promotions and discount code, and sending the order.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    private ApiServer server;
    private Activity activity;
    private ShoppingCart cart;
    private CurrentCustomer customer;
    private Appearance appearance;
    private Establishment establishment;

    @Before
    public void open() throws Exception {
        cart = ShoppingCart_.getInstance_(RuntimeEnvironment.getApplication());
        cart.clear();
        server = new ApiServer(0).start();
        System.setProperty(Api.API_URL, server.getBaseUrl());
        final Activity loading = Robolectric.buildActivity(PreselectionGetDataActivity_.class).setup().get();
        assertTrue(waitFor(() -> shadowOf(loading).getNextStartedActivity() != null));
        LoginApiResponse signUp = new Gson().fromJson(new RestClient().getApiService().newSignUp(part("ana@example.com"),
                part("ana@example.com"), part("secreto1"), part("secreto1"), part("Ana"), part("Ruiz"), part("600111222"),
                part("1990-04-12"), part("es")).execute().body(), LoginApiResponse.class);
        UserService.setToken(loading, signUp.getToken());
        customer = CurrentCustomer_.getInstance_(loading);
        customer.populate(signUp.getData());
        appearance = Appearance_.getInstance_(loading);
        establishment = GlobalCache_.getInstance_(loading).getEstablishments().get(0);
    }

    @After
    public void close() {
        customer.logOut();
        customer.setCurrentSelectedAddressForDelivery(null);
        server.stop();
        System.clearProperty(Api.API_URL);
    }

    @Test
    public void twoProductsGiveTheirTotalAndReachTheServersCart() throws Exception {
        startTakeaway(101, 102);
        assertEquals(appearance.getFormattedPrice(19), text(R.id.tv_total_price));
        assertEquals("2 " + appearance.getTextById(activity.getResources().getInteger(R.integer.text_uds)), text(R.id.tv_units));
        assertEquals(2, ((RecyclerView) host().getView().findViewById(R.id.rv_products)).getAdapter().getItemCount());

        confirm();
        assertTrue(cart.getCart_id() > 0);
        // Two pizzas reach the gift promotion on the server; the other two are still to reach.
        assertEquals(1, cart.getPromotionsToApply().size());
        assertEquals(2, cart.getPromotionsToApply().get(0).getId());
        assertEquals(2, cart.getPromotionsPending().size());
    }

    @Test
    public void aPromotionAndADiscountCodeLowerTheTotal() throws Exception {
        startTakeaway(101, 102, 103);
        confirm();
        View promos = step().getView();
        ViewGroup toApply = promos.findViewById(R.id.vg_promos_to_apply);
        for (int i = 0; i < toApply.getChildCount(); i++)
            if (((TextView) toApply.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().startsWith("10%"))
                toApply.getChildAt(i).performClick();
        assertTrue(waitFor(() -> cart.getAppliedPromotions().size() == 1));
        assertEquals(appearance.getFormattedPrice(27), text(R.id.tv_total_price));
        assertEquals(appearance.getFormattedPrice(30), text(R.id.tv_total_without_discount));

        ((BindFormEditText) promos.findViewById(R.id.et_code_promotion)).setText("PIZZA5");
        promos.findViewById(R.id.rpv_send_promotional_code).performClick();
        assertTrue(waitFor(() -> cart.getValueDiscountApplied() == 8));
        assertEquals(appearance.getFormattedPrice(22), text(R.id.tv_total_price));
    }

    @Test
    public void aCashOrderIsSentShowsInLastOrdersAndTheAppStartsAgain() throws Exception {
        startTakeaway(101, 101);
        confirm();
        toSendStep();
        pay(0);
        final DialogFragmentSentOrder[] sent = new DialogFragmentSentOrder[1];
        assertTrue(waitFor(() -> (sent[0] = (DialogFragmentSentOrder) find(DialogFragmentSentOrder.class)) != null));

        ((AppActivity_) activity).addFragment(new FragmentLastOrders_(), true);
        idle(500);
        final View lastOrders = ((AppActivity_) activity).getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment).getView();
        assertTrue(waitFor(() -> ((RecyclerView) lastOrders.findViewById(R.id.rv_date_last_orders)).getAdapter() != null));
        assertEquals(1, ((RecyclerView) lastOrders.findViewById(R.id.rv_date_last_orders)).getAdapter().getItemCount());
        assertEquals(appearance.getFormattedPrice(17), ((TextView) lastOrders.findViewById(R.id.tv_total)).getText().toString());

        // Then the rate-the-app question, and any answer starts the app again.
        sent[0].dismiss();
        idle(1500);
        ((DialogFragment) ((AppActivity_) activity).getSupportFragmentManager().findFragmentByTag("rateThisApp")).getView().findViewById(R.id.tv_cancel).performClick();
        idle(100);
        assertEquals(PreselectionGetDataActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnpaidCardPaymentIsReportedAndNoOrderIsSent() throws Exception {
        startTakeaway(101, 101);
        confirm();
        toSendStep();
        pay(2);
        Intent stripe = shadowOf(activity).getNextStartedActivity();
        assertEquals(StripeActivity.class.getName(), stripe.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(StripeActivity.class, stripe).setup().get();
        ((EditText) card.findViewById(R.id.car_name_et)).setText("ANA RUIZ");
        ((EditText) card.findViewById(R.id.card_number_et)).setText("4242424242424242");
        ((EditText) card.findViewById(R.id.card_expire_et)).setText("12/30");
        ((EditText) card.findViewById(R.id.cvc_et)).setText("123");
        final int toasts = ShadowToast.shownToastCount();
        card.findViewById(R.id.vg_confirm_order).performClick();

        // The payment service can't be reached: its answer is toasted.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
        assertNull(find(DialogFragmentSentOrder.class));
        assertEquals(0, new RestClient().getApiService().lastOrders(UserService.getHeaders(activity)).execute().body().size());
    }

    @Test
    public void anOrderUnderTheZoneMinimumIsRefused() throws Exception {
        Address address = new Address();
        address.setAddressName("Casa");
        address.setAddress("Calle Mayor 1");
        address.setZipCode("28012");
        address.setAssociatedEstablishment(establishment);
        address.setZoneZipCode("Lavapiés");
        customer.setCurrentSelectedAddressForDelivery(address);
        cart.getOrder().setAddressDelivery(address);
        start(101);
        confirm();
        toSendStep();
        pay(0);

        DialogFragment refused = (DialogFragment) step().getChildFragmentManager().findFragmentByTag("min_order_not_reached");
        assertEquals("Tu pedido es de " + appearance.getFormattedPrice(8.5) + " y el mínimo es " + appearance.getFormattedPrice(12),
                ((TextView) refused.getView().findViewById(R.id.tv_description)).getText().toString());
        assertNull(find(DialogFragmentSentOrder.class));
    }

    // region helpers

    private void startTakeaway(int... products) throws Exception {
        cart.getOrder().setEstablishmentTakeAway(establishment);
        start(products);
    }

    /**
     * Loads the establishment's catalogue as the start of the order does, opens the main screen and
     * adds the products as the catalogue's quick add does.
     */
    private void start(int... products) throws Exception {
        Map<String, String> headers = UserService.getHeaders(RuntimeEnvironment.getApplication());
        headers.put("establishment", "" + establishment.getId());
        String type = cart.isForTakeAway() ? "1" : "2";
        GlobalCache_.getInstance_(RuntimeEnvironment.getApplication()).populate(new Gson().fromJson(
                new RestClient().getApiService().getNewData(headers, type, "", "").execute().body(), EstablishmentData.class));
        activity = Robolectric.buildActivity(AppActivity_.class).setup().get();
        idle(1000);
        for (int id : products)
            for (Product p : Products_.getInstance_(activity).getAll())
                if (p.getId() == id) cart.addProductOrIncrementUnitsByOne(p);
        idle(500);
    }

    private Fragment host() {
        return ((AppActivity_) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_shopping_cart);
    }

    private String text(int id) {
        return ((TextView) host().getView().findViewById(id)).getText().toString();
    }

    /** The fragment the confirm tab shows: promotions or sending. */
    private Fragment step() {
        for (Fragment f : host().getChildFragmentManager().getFragments())
            if (f instanceof FragmentHostPromosSendShoppingCart)
                return f.getChildFragmentManager().findFragmentById(R.id.fl_shopping_cart_container_fragment);
        return null;
    }

    private Fragment find(Class<?> type) {
        for (Fragment f : ((AppActivity_) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f;
        return null;
    }

    /** Taps the confirm tab and waits for the server's cart. */
    private void confirm() throws Exception {
        ((TabLayout) host().getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(waitFor(() -> step() != null));
    }

    /** Goes on from the promotions without taking the one almost reached. */
    private void toSendStep() throws Exception {
        final Fragment promos = step();
        promos.getView().findViewById(R.id.vg_confirm_order).performClick();
        idle(100);
        ((DialogFragment) promos.getChildFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(waitFor(() -> step() instanceof FragmentSendShoppingCart));
        idle(500);
    }

    /** Picks the payment method of the row, scrolls to the bottom and confirms. */
    private void pay(int row) throws Exception {
        View send = step().getView();
        RecyclerView methods = findRecycler(send.findViewById(R.id.eov_paymentMethods));
        methods.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.vg_root).performClick();
        idle(500);
        ViewGroup scroll = send.findViewById(R.id.sv_shopping_cart_send);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle(200);
        send.findViewById(R.id.vg_confirm_order).performClick();
        idle(500);
    }


    private static RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }



    // endregion
}
