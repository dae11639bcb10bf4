/*
 * Drives the main screen's cart panel end to end under Robolectric against a local ApiServer on
 * one reused port. It checks line totals, the server-side cart with promotions, discount code and
 * loyalty points, the sign-in and address prompts for a guest, editing a line, and sending or
 * failing to send an order. Each test starts with an emptied cart, a freshly signed-up and
 * populated customer and the first cached establishment, then calls start or startTakeaway to load
 * the catalogue, build AppActivity_ and add products by id. After that, confirm opens the
 * promotions step, toSendStep moves on to sending, and pay picks a payment row and confirms, each
 * needing the step the one before leaves on screen. Extra servers from answering supply error
 * replies, and close stops them together with the main server.
 */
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
import com.elvotia.apper_street.Screens;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.activities.StripeActivity;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.DialogFragmentSentOrder;
import com.elvotia.apper_street.fragments.customer.FragmentLastOrders_;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections_;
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
import com.elvotia.apper_street.services.api.Endpoints;
import com.elvotia.apper_street.services.api.LoginApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static com.elvotia.apper_street.Screens.findRecycler;
import static com.elvotia.apper_street.Screens.idle;
import static com.elvotia.apper_street.Screens.loadingClosed;
import static com.elvotia.apper_street.Screens.waitFor;
import static com.elvotia.apper_street.fragments.credentials.FragmentLogin.part;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart panel of the main screen as the app runs it against the API stand-in: lines and totals,
 * the server's cart with its promotions and discount code, and sending the order.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    /**
     * Static because JUnit makes a new instance for every test method; it starts at zero and
     * afterwards holds the first server's port, which each later test passes to ApiServer again.
     */
    private static int port;
    private ApiServer server;
    /**
     * Servers opened by answering for error replies; close stops each one with no delay.
     */
    private final List<HttpServer> others = new ArrayList<>();
    private Activity activity;
    private ShoppingCart cart;
    private CurrentCustomer customer;
    private Appearance appearance;
    private Establishment establishment;

    @Before
    public void open() throws Exception {
        // Taken from the application and emptied first, so this test starts from no lines.
        cart = ShoppingCart_.getInstance_(RuntimeEnvironment.getApplication());
        cart.clear();
        // The same port for each test: the Api bean keeps the address it first reads.
        server = new ApiServer(port).start();
        // Keeps the actual port so the next test's server binds the same one.
        port = server.getPort();
        // Api reads its base URL from this system property; tests that switch servers set it
        // again, and close clears it.
        System.setProperty(Api.API_URL, server.getBaseUrl());
        final Activity loading = Robolectric.buildActivity(PreselectionGetDataActivity_.class).setup().get();
        // Waits until the loading screen has fetched its data and launched the next activity; the
        // establishments read below come from that load.
        assertTrue(waitFor(() -> shadowOf(loading).getNextStartedActivity() != null));
        // Signs up a fresh account through the REST client and parses the raw body into
        // LoginApiResponse; the token and customer data then let the UI treat the customer as
        // signed in.
        LoginApiResponse signUp = new Gson().fromJson(new RestClient().getApiService().newSignUp(part("ana@example.com"),
                part("ana@example.com"), part("secreto1"), part("secreto1"), part("Ana"), part("Ruiz"), part("600111222"),
                part("1990-04-12"), part("es")).execute().body(), LoginApiResponse.class);
        UserService.setToken(loading, signUp.getToken());
        customer = CurrentCustomer_.getInstance_(loading);
        customer.populate(signUp.getData());
        appearance = Appearance_.getInstance_(loading);
        // The first establishment cached by the loading screen; every order in these tests uses
        // it.
        establishment = GlobalCache_.getInstance_(loading).getEstablishments().get(0);
    }

    @After
    public void close() {
        // Undoes the session and the delivery address, which the customer bean would otherwise
        // carry into the next test.
        customer.logOut();
        customer.setCurrentSelectedAddressForDelivery(null);
        server.stop();
        // stop(0) closes each extra server without waiting for open exchanges.
        for (HttpServer other : others) other.stop(0);
        System.clearProperty(Api.API_URL);
    }

    /**
     * Products 101 and 102 total 19 €; the other totals here imply 8.50 € for 101, so 102 costs
     * 10.50 €.
     */
    @Test
    public void twoProductsGiveTheirTotalAndReachTheServersCart() throws Exception {
        startTakeaway(101, 102);
        assertEquals(appearance.getFormattedPrice(19), text(R.id.tv_total_price));
        // The units text is the total unit count followed by the localized label, whose text id is
        // stored as an integer resource.
        assertEquals("2 " + appearance.getTextById(activity.getResources().getInteger(R.integer.text_uds)), text(R.id.tv_units));
        assertEquals(2, ((RecyclerView) host().getView().findViewById(R.id.rv_products)).getAdapter().getItemCount());

        // Confirming creates the cart on the server, which assigns a positive id and returns the
        // promotions.
        confirm();
        assertTrue(cart.getCart_id() > 0);
        // Two pizzas reach the gift promotion on the server; the other two are still to reach.
        assertEquals(1, cart.getPromotionsToApply().size());
        assertEquals(2, cart.getPromotionsToApply().get(0).getId());
        assertEquals(2, cart.getPromotionsPending().size());
    }

    /**
     * Three products make 30 €. The 10% promotion takes 3 € (27 €), PIZZA5 adds 5 € for a discount
     * of 8 (22 €), and the points add 1 € (9, 21 €). Removing the code leaves 3 + 1 = 4 (26 €).
     */
    @Test
    public void aPromotionAndADiscountCodeLowerTheTotal() throws Exception {
        startTakeaway(101, 102, 103);
        confirm();
        // Promotion rows are found by their title rather than by position.
        View promos = step().getView();
        ViewGroup toApply = promos.findViewById(R.id.vg_promos_to_apply);
        for (int i = 0; i < toApply.getChildCount(); i++)
            if (((TextView) toApply.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().startsWith("10%"))
                toApply.getChildAt(i).performClick();
        // Applying is a server round trip, so the test waits for the cart to list the one applied
        // promotion.
        assertTrue(waitFor(() -> cart.getAppliedPromotions().size() == 1));
        assertEquals(appearance.getFormattedPrice(27), text(R.id.tv_total_price));
        assertEquals(appearance.getFormattedPrice(30), text(R.id.tv_total_without_discount));
        // A positive width shows the total is laid out, not only set as text.
        assertTrue(host().getView().findViewById(R.id.tv_total_price).getWidth() > 0);

        ((BindFormEditText) promos.findViewById(R.id.et_code_promotion)).setText("PIZZA5");
        promos.findViewById(R.id.rpv_send_promotional_code).performClick();
        // The discount value is the sum of all discounts: 3 € from the promotion plus 5 € from the
        // code.
        assertTrue(waitFor(() -> cart.getValueDiscountApplied() == 8));
        assertEquals(appearance.getFormattedPrice(22), text(R.id.tv_total_price));

        // Ten points from an earlier order take 1 € more and keep the code; then the applied code is taken away.
        earnPoints();
        // The points can be applied only after earnPoints has sent an order that earns them.
        promos.findViewById(R.id.loyalty_apply_tv).performClick();
        assertTrue(waitFor(() -> cart.getValueDiscountApplied() == 9));
        assertEquals(appearance.getFormattedPrice(21), text(R.id.tv_total_price));
        promos.findViewById(R.id.rpv_send_promotional_code).performClick();
        // The 3 € promotion and 1 € of points remain: 30 - 4 = 26 €.
        assertTrue(waitFor(() -> cart.getValueDiscountApplied() == 4));
        assertEquals(appearance.getFormattedPrice(26), text(R.id.tv_total_price));
    }

    /**
     * A guest whose delivery address has only a zip, zone and establishment is asked to sign in
     * first, and only then to complete the address, before the promotions step opens.
     */
    @Test
    public void aGuestLogsInThenCompletesTheAddressThenGetsThePromotions() throws Exception {
        customer.logOut();
        Address address = new Address();
        address.setZipCode("28012");
        address.setAssociatedEstablishment(establishment);
        address.setZoneZipCode("Lavapiés");
        customer.setCurrentSelectedAddressForDelivery(address);
        // The customer and the order hold the same address object.
        cart.getOrder().setAddressDelivery(address);
        // Not a takeaway order: the establishment is reached through the delivery address.
        start(101, 102);
        // Confirmar: log in, back to the panel, complete the address, then the promotions.
        answer(R.integer.text_non_connected_user);
        // Accepting the question puts the login form inside the main content fragment's
        // fl_container_login.
        View login = screen().getChildFragmentManager().findFragmentById(R.id.fl_container_login).getView();
        ((BindFormEditText) login.findViewById(R.id.et_email)).setText("ana@example.com");
        ((BindFormEditText) login.findViewById(R.id.et_password)).setText("secreto1");
        login.findViewById(R.id.vg_sing_in).performClick();
        // Logged in once the loading closes: the catalogue is fetched for the customer first.
        assertTrue(waitFor(loadingClosed((AppActivity_) activity)));
        assertTrue(customer.isLogged());
        // Gives the screen time to return to the panel before Confirmar is tapped again.
        idle(1500);

        answer(R.integer.text_incomplete_address);
        // An alias over ten letters is refused on the form, and nothing is sent.
        ((BindFormEditText) activity.findViewById(R.id.et_address_unfinished)).setText("Calle Mayor 1");
        ((BindFormEditText) activity.findViewById(R.id.et_addressname_unfinished)).setText("Casa de Ana");
        activity.findViewById(R.id.vg_done_unfinished_address).performClick();
        idle(1000);
        // Still incomplete: the refused form sent nothing, so the address is unchanged and the
        // form stays open.
        assertTrue(customer.needToCompleteCurrentSelectedAddress(false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vg_unfinished_address).getVisibility());
        ((BindFormEditText) activity.findViewById(R.id.et_addressname_unfinished)).setText("Casa");
        ((BindFormEditText) activity.findViewById(R.id.et_phone_unfinished)).setText("600111222");
        activity.findViewById(R.id.vg_done_unfinished_address).performClick();
        // With a short alias and a phone, the address is saved and no longer needs completing.
        assertTrue(waitFor(() -> !customer.needToCompleteCurrentSelectedAddress(false)));
        confirm();
        // Only now does Confirmar reach the promotions step.
        assertTrue(step() instanceof FragmentPromosShoppingCart);
    }

    /**
     * Opens product 101 from an empty takeaway cart and adds it with a size and an option. It then
     * reopens the line from the panel and adds a sauce; the cart must still hold one line with the
     * edited choices.
     */
    @Test
    public void anEditedLineKeepsItsSizeAndOptions() throws Exception {
        startTakeaway();
        // Makes 101 the current product, which the product screen reads when it opens.
        for (Product p : Products_.getInstance_(activity).getAll())
            if (p.getId() == 101) Products_.getInstance_(activity).setCurrentProduct(p);
        ((AppActivity_) activity).addFragment(new FragmentProductWithSections_(), true);
        idle(1000);
        // Familiar (+4) with mushrooms (+1.50).
        pick(2, 0);
        pick(0, 1);
        // Adding opens a dialog in the product screen under the tag Logout, which must be accepted
        // before the line reaches the cart.
        screen().getView().findViewById(R.id.rl_add_to_cart).performClick();
        idle(500);
        ((DialogFragment) screen().getChildFragmentManager().findFragmentByTag("Logout")).getView().findViewById(R.id.tv_accept).performClick();
        idle(500);

        // The line opens on its size and options (14 €); one sauce more is saved with them (14.50 €).
        ((SlidingUpPanelLayout) activity.findViewById(R.id.container)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The panel is expanded so the line's view holder is laid out and can be clicked.
        idle(1000);
        ((RecyclerView) host().getView().findViewById(R.id.rv_products)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vg_root_surface).performClick();
        idle(1000);
        // 8.50 € base + 4 € size + 1.50 € option = 14 €, so the line reopened with both choices.
        assertEquals(appearance.getFormattedPrice(14), ((TextView) screen().getView().findViewById(R.id.tv_price)).getText().toString());
        RecyclerView sections = (RecyclerView) screen().getView().findViewById(R.id.recycler_view);
        // Section 3 must be scrolled into view before its view holder exists.
        sections.scrollToPosition(3);
        idle(100);
        findRecycler(sections.findViewHolderForAdapterPosition(3).itemView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rpv_plus_unit).performClick();
        screen().getView().findViewById(R.id.rl_add_to_cart).performClick();
        idle(500);
        // Still one line: saving the reopened line replaces it instead of adding another.
        assertEquals(1, cart.getProductsCarts().size());
        assertEquals(2, cart.getProductsCarts().get(0).getSizeSelected().getId());
        // 14 € plus 0.50 € for the extra sauce.
        assertEquals(14.5, cart.getProductsCarts().get(0).getPriceAllUnits(true), 0.001);
    }

    /**
     * Sends two units of 101 (2 × 8.50 = 17 €) in cash, then checks the thanks dialog, the
     * last-orders list and the restart after the rate dialog.
     */
    @Test
    public void aCashOrderIsSentShowsInLastOrdersAndTheAppStartsAgain() throws Exception {
        startTakeaway(101, 101);
        confirm();
        toSendStep();
        pay(0);
        // A one-slot array lets the lambda store the dialog it finds, since a lambda can capture
        // only effectively final locals.
        final DialogFragmentSentOrder[] sent = new DialogFragmentSentOrder[1];
        assertTrue(waitFor(() -> (sent[0] = (DialogFragmentSentOrder) find(DialogFragmentSentOrder.class)) != null));
        // The thanks dialog says the order was sent.
        TextView thanks = (TextView) ((ViewGroup) ((ViewGroup) sent[0].getView()).getChildAt(0)).getChildAt(0);
        assertEquals(appearance.getTextById(activity.getResources().getInteger(R.integer.text_order_sent)), thanks.getText().toString());

        ((AppActivity_) activity).addFragment(new FragmentLastOrders_(), true);
        idle(500);
        final View lastOrders = ((AppActivity_) activity).getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment).getView();
        // The list's adapter is set once the orders arrive from the server.
        assertTrue(waitFor(() -> ((RecyclerView) lastOrders.findViewById(R.id.rv_date_last_orders)).getAdapter() != null));
        // One date row for the one order this test sent, with its 17 € total.
        assertEquals(1, ((RecyclerView) lastOrders.findViewById(R.id.rv_date_last_orders)).getAdapter().getItemCount());
        assertEquals(appearance.getFormattedPrice(17), ((TextView) lastOrders.findViewById(R.id.tv_total)).getText().toString());
        // The date strip shows the order's day on a dark mark behind its white text.
        View day = ((RecyclerView) lastOrders.findViewById(R.id.rv_date_last_orders)).getChildAt(0);
        assertTrue(day.getHeight() > 0);
        // The indicator fills the row's full height.
        assertEquals(day.getHeight(), day.findViewById(R.id.iv_indicator).getHeight());

        // Then the rate-the-app question, and any answer starts the app again.
        sent[0].dismiss();
        // The rate question appears after the thanks dialog closes.
        idle(1500);
        ((DialogFragment) ((AppActivity_) activity).getSupportFragmentManager().findFragmentByTag("rateThisApp")).getView().findViewById(R.id.tv_cancel).performClick();
        idle(100);
        // Cancelling starts the loading activity again.
        assertEquals(PreselectionGetDataActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The loading screen starts the next order with an empty cart.
        Robolectric.buildActivity(PreselectionGetDataActivity_.class).setup();
        assertTrue(cart.getProductsCarts().isEmpty());
    }

    /**
     * Picks payment row 2, which opens StripeActivity with the intent the app built; confirming
     * the card there shows a toast and creates no order.
     */
    @Test
    public void anUnpaidCardPaymentIsReportedAndNoOrderIsSent() throws Exception {
        startTakeaway(101, 101);
        confirm();
        toSendStep();
        pay(2);
        Intent stripe = shadowOf(activity).getNextStartedActivity();
        assertEquals(StripeActivity.class.getName(), stripe.getComponent().getClassName());
        // Robolectric does not launch the started activity, so it is built from the captured
        // intent.
        Activity card = Robolectric.buildActivity(StripeActivity.class, stripe).setup().get();
        ((EditText) card.findViewById(R.id.car_name_et)).setText("ANA RUIZ");
        ((EditText) card.findViewById(R.id.card_number_et)).setText("4242424242424242");
        ((EditText) card.findViewById(R.id.card_expire_et)).setText("12/30");
        ((EditText) card.findViewById(R.id.cvc_et)).setText("123");
        // Counting toasts before the tap tells a new toast from earlier ones.
        final int toasts = ShadowToast.shownToastCount();
        card.findViewById(R.id.vg_confirm_order).performClick();

        // The payment service can't be reached: its answer is toasted.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
        assertNull(find(DialogFragmentSentOrder.class));
        // The server also holds no order for this customer, not only the UI.
        assertEquals(0, new RestClient().getApiService().lastOrders(UserService.getHeaders(activity)).execute().body().size());
    }

    /**
     * Uses a complete delivery address for the zone; one 101 at 8.50 € is under the zone's 12 €
     * minimum, so sending is refused with a dialog.
     */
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

        // The refusal dialog is a child of the send step, under the tag min_order_not_reached.
        DialogFragment refused = (DialogFragment) step().getChildFragmentManager().findFragmentByTag("min_order_not_reached");
        assertEquals("Tu pedido es de " + appearance.getFormattedPrice(8.5) + " y el mínimo es " + appearance.getFormattedPrice(12),
                ((TextView) refused.getView().findViewById(R.id.tv_description)).getText().toString());
        assertNull(find(DialogFragmentSentOrder.class));
    }

    /**
     * Both the cart request and the discount code request get error replies from an extra server,
     * and neither changes the cart.
     */
    @Test
    public void errorRepliesWithAnEmptyOrNonJsonBodyLeaveTheCartAsItWas() throws Exception {
        startTakeaway(101, 102, 103);
        // A server answering 500 with an empty body; calls counts the requests it gets.
        final AtomicInteger calls = answering(500, "");
        ((TabLayout) host().getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Waits for at least one request and for the loading to close before checking that no step
        // was shown.
        assertTrue(waitFor(() -> calls.get() > 0 && loadingClosed((AppActivity_) activity).call()));
        // A failed cart creation leaves the confirm tab with neither a promotions nor a send step.
        assertNull(step());

        // Points the API back at the main server so the cart can be created.
        System.setProperty(Api.API_URL, server.getBaseUrl());
        ((TabLayout) host().getView().findViewById(R.id.tab_layout)).getTabAt(0).select();
        confirm();
        View promos = step().getView();
        // The code request then gets a 502 whose HTML body is not JSON.
        final AtomicInteger page = answering(502, "<html>Bad gateway</html>");
        ((BindFormEditText) promos.findViewById(R.id.et_code_promotion)).setText("PIZZA5");
        promos.findViewById(R.id.rpv_send_promotional_code).performClick();
        assertTrue(waitFor(() -> page.get() > 0));
        // Leaves time for any late update after the reply before the discount is read.
        idle(500);
        assertEquals(0, cart.getValueDiscountApplied(), 0);
    }

    /**
     * Replaces the promotions step with a new instance, as a restore would, and checks it can
     * still move on to sending.
     */
    @Test
    public void thePromotionsStepRecreatedByTheSystemStillGoesOnToSending() throws Exception {
        startTakeaway(101, 102);
        confirm();
        // As a restore does: the class's own constructor, in the same host.
        step().getParentFragment().getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_shopping_cart_container_fragment, new FragmentPromosShoppingCart_()).commitNow();
        idle(500);
        toSendStep();
    }

    /**
     * A send that fails twice, first with no server and then with a 422 and an empty JSON object,
     * can be retried from the same send step and goes through once the main server answers.
     */
    @Test
    public void anOrderThatFailedCanBeSentAgain() throws Exception {
        startTakeaway(101, 101);
        confirm();
        toSendStep();
        // No server, then an error without a message, which the generic error reports; then the server.
        System.setProperty(Api.API_URL, "http://127.0.0.1:1/api/");
        pay(0);
        // Waits for the loading to close before the next tap.
        assertTrue(waitFor(loadingClosed((AppActivity_) activity)));
        final AtomicInteger calls = answering(422, "{}");
        // Confirms again from the send step left on screen, without picking the payment again.
        step().getView().findViewById(R.id.vg_confirm_order).performClick();
        assertTrue(waitFor(() -> calls.get() > 0 && loadingClosed((AppActivity_) activity).call()));
        // The latest toast's view is a TextView holding the generic error text.
        assertEquals(appearance.getTextById(activity.getResources().getInteger(R.integer.text_generic_error)),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        System.setProperty(Api.API_URL, server.getBaseUrl());
        step().getView().findViewById(R.id.vg_confirm_order).performClick();
        assertTrue(waitFor(() -> find(DialogFragmentSentOrder.class) != null));
    }

    // region helpers

    private AtomicInteger answering(int code, String body) throws Exception {
        // Screens.answering opens a server with the given status and body and counts its requests
        // into calls; keeping it in others lets close stop it.
        final AtomicInteger calls = new AtomicInteger();
        others.add(Screens.answering(code, body, calls));
        return calls;
    }

    /**
     * Sets the first establishment for takeaway on the order before start reads isForTakeAway.
     */
    private void startTakeaway(int... products) throws Exception {
        cart.getOrder().setEstablishmentTakeAway(establishment);
        start(products);
    }

    /**
     * Loads the establishment's catalogue as the start of the order does, opens the main screen and
     * adds the products as the catalogue's quick add does.
     */
    private void start(int... products) throws Exception {
        // Adds the establishment id to the user's headers for the catalogue request.
        Map<String, String> headers = UserService.getHeaders(RuntimeEnvironment.getApplication());
        headers.put("establishment", "" + establishment.getId());
        // Sends 1 for takeaway and 2 otherwise.
        String type = cart.isForTakeAway() ? "1" : "2";
        // The catalogue is cached before the activity is built so its screens read it.
        GlobalCache_.getInstance_(RuntimeEnvironment.getApplication()).populate(new Gson().fromJson(
                new RestClient().getApiService().getNewData(headers, type, "", "").execute().body(), EstablishmentData.class));
        activity = Robolectric.buildActivity(AppActivity_.class).setup().get();
        idle(1000);
        // Each occurrence of an id adds one unit, so 101 twice gives the 17 € orders; an id
        // missing from the catalogue adds nothing.
        for (int id : products)
            for (Product p : Products_.getInstance_(activity).getAll())
                if (p.getId() == id) cart.addProductOrIncrementUnitsByOne(p);
        idle(500);
    }

    private Fragment host() {
        // The cart panel fragment declared at fragment_shopping_cart.
        return ((AppActivity_) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_shopping_cart);
    }

    private String text(int id) {
        return ((TextView) host().getView().findViewById(id)).getText().toString();
    }

    /** The fragment the confirm tab shows: promotions or sending. */
    private Fragment step() {
        // Null until a FragmentHostPromosSendShoppingCart is among the panel's children, which
        // confirm waits for.
        for (Fragment f : host().getChildFragmentManager().getFragments())
            if (f instanceof FragmentHostPromosSendShoppingCart)
                return f.getChildFragmentManager().findFragmentById(R.id.fl_shopping_cart_container_fragment);
        return null;
    }

    private Fragment find(Class<?> type) {
        // The first fragment of the type at the activity's top level, where the sent-order dialog
        // is shown.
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
        // Kept in a local because step() returns the send step once it replaces this one.
        final Fragment promos = step();
        promos.getView().findViewById(R.id.vg_confirm_order).performClick();
        idle(100);
        ((DialogFragment) promos.getChildFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.tv_cancel).performClick();
        // Declining the almost-reached promotion dialog leads on to the send step.
        assertTrue(waitFor(() -> step() instanceof FragmentSendShoppingCart));
        idle(500);
    }

    /** Picks the payment method of the row, scrolls to the bottom and confirms. */
    private void pay(int row) throws Exception {
        View send = step().getView();
        // The payment methods list sits inside eov_paymentMethods; the cash tests use row 0, and
        // row 2 opens the card screen.
        RecyclerView methods = findRecycler(send.findViewById(R.id.eov_paymentMethods));
        methods.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.vg_root).performClick();
        idle(500);
        ViewGroup scroll = send.findViewById(R.id.sv_shopping_cart_send);
        // Scrolls to the bottom of the scroll view's only child before the confirm tap.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle(200);
        send.findViewById(R.id.vg_confirm_order).performClick();
        idle(500);
    }


    private Fragment screen() {
        return ((AppActivity_) activity).getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
    }

    /** Taps Confirmar, checks the question asked and accepts it. */
    private void answer(int text) {
        ((TabLayout) host().getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle(500);
        // The question dialog is a child of the panel under the tag tag, and its description must
        // match the given text id.
        View question = ((DialogFragment) host().getChildFragmentManager().findFragmentByTag("tag")).getView();
        assertEquals(appearance.getTextById(activity.getResources().getInteger(text)), ((TextView) question.findViewById(R.id.tv_description)).getText().toString());
        question.findViewById(R.id.tv_accept).performClick();
        idle(1000);
    }

    /** Taps option {@code option} of the section at {@code section} of the product screen. */
    private void pick(int section, int option) {
        RecyclerView sections = (RecyclerView) screen().getView().findViewById(R.id.recycler_view);
        sections.scrollToPosition(section);
        idle(100);
        // Each section row holds a nested list, and the option is a row of that inner list.
        View row = findRecycler(sections.findViewHolderForAdapterPosition(section).itemView).findViewHolderForAdapterPosition(option).itemView;
        View target = row.findViewById(R.id.rv_wrapper);
        // Clicks the first of rv_wrapper, vg_root or the row itself that has a click listener, as
        // option rows differ in which view handles the tap.
        if (target == null || !target.hasOnClickListeners()) target = row.findViewById(R.id.vg_root);
        (target == null || !target.hasOnClickListeners() ? row : target).performClick();
        idle(500);
    }

    /** An earlier cash order of six pizzas (51 €) earns ten points, 1 € off. */
    private void earnPoints() throws Exception {
        // Builds and sends a separate cash order through the API, outside the UI: six of 101 at
        // 8.50 € = 51 €.
        Map<String, String> headers = UserService.getHeaders(RuntimeEnvironment.getApplication());
        Map<String, Object> item = new HashMap<>(), body = new HashMap<>();
        item.put("quantity", 6);
        item.put("size_id", 1);
        item.put("product_id", 101);
        body.put("establishment_id", establishment.getId());
        body.put("items", Collections.singletonList(item));
        body.put("delivery_type_id", "1");
        body.put("delivery_date", "");
        body.put("delivery_time", -1);
        Endpoints api = new RestClient().getApiService();
        // createCart returns JSON whose cart.id is passed as the first part of the send.
        String id = api.createCart(headers, body).execute().body().getAsJsonObject("cart").get("id").getAsString();
        // A non-null body is taken as the order having been sent.
        assertNotNull(api.newSendOrder(headers, part(id), part(""), part("cash"), part("1"), part(""), part("-1"), part("Pago exacto"),
                part(""), part(""), part("android"), part("")).execute().body());
    }



    // endregion
}
