/*
 * Runs the account flows end to end under Robolectric against a local ApiServer. open starts the
 * server on a free port, points the Api.API_URL property at it and fixes the user's location. It
 * then launches the data-loading activity, waits for the intent it starts and opens the
 * preselection activity with that intent. Tests add screens as the toolbar would, type into
 * BindFormEditText fields, press buttons and poll with waitFor until login state, toasts or
 * address counts change. CurrentCustomer and the shopping cart are singletons that outlive each
 * test, so open clears the cart and stopServer logs out and drops the selected delivery address.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.apperstreet.stub.ApiServer;
import com.elvotia.apper_street.activities.BaseNavigationActivity;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity_;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.fragments.customer.FragmentLastOrders_;
import com.elvotia.apper_street.fragments.preselection_order.FragmentHostPreselectionOrder;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.Endpoints;
import com.elvotia.apper_street.services.api.RestClient;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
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

import static com.elvotia.apper_street.Screens.answering;
import static com.elvotia.apper_street.Screens.findRecycler;
import static com.elvotia.apper_street.Screens.idle;
import static com.elvotia.apper_street.Screens.loadingClosed;
import static com.elvotia.apper_street.Screens.waitFor;
import static com.elvotia.apper_street.fragments.credentials.FragmentLogin.part;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens as the app opens them from the toolbar, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Both the sign-up form and signUpOnServer use these, so login tests can reuse them.
     */
    private static final String EMAIL = "ana@example.com";
    private static final String PASSWORD = "secreto1";

    private ApiServer server;
    private BaseNavigationActivity activity;
    private CurrentCustomer customer;

    @Before
    public void open() throws Exception {
        // The same singleton instance carries over between tests, which is why stopServer resets
        // it.
        customer = CurrentCustomer_.getInstance_(RuntimeEnvironment.getApplication());
        ShoppingCart_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        // Port 0 lets the system pick a free port, which getBaseUrl then reports.
        server = new ApiServer(0).start();
        // Set before any screen is built, so the API clients the screens create use this server.
        System.setProperty(Api.API_URL, server.getBaseUrl());
        // Done before the activities start so address lookups already have a location.
        locateUser();
        final Activity loading = Robolectric.buildActivity(PreselectionGetDataActivity_.class).setup().get();
        // A one-element array, because the anonymous Callable can only write into an effectively
        // final variable.
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The loading activity starts the next screen only after its data arrives, so this
                // polls until an intent is recorded.
                next[0] = shadowOf(loading).getNextStartedActivity();
                return next[0] != null;
            }
        }));
        // The recorded intent is passed on so the preselection gets whatever it carries.
        activity = Robolectric.buildActivity(PreselectionOrderAppActivity_.class, next[0]).setup().get();
        idle(1500);
    }

    @After
    public void stopServer() {
        // Logging out and clearing the delivery address keeps this test's session out of the next
        // test.
        customer.logOut();
        customer.setCurrentSelectedAddressForDelivery(null);
        server.stop();
        // Removing the property leaves no later code pointing at the stopped server.
        System.clearProperty(Api.API_URL);
    }

    @Test
    public void signUpThenLogIn() throws Exception {
        // On the preselection, as the launcher opens it.
        openAccount();
        // The login's sign-up link replaces the screen with the sign-up form.
        login().getView().findViewById(R.id.v_sing_up).performClick();
        idle(500);
        View form = screen().getView();
        type(form, R.id.et_email, EMAIL);
        type(form, R.id.et_email_confirm, EMAIL);
        type(form, R.id.et_password, PASSWORD);
        type(form, R.id.et_password_confirm, PASSWORD);
        type(form, R.id.et_name, "Ana");
        type(form, R.id.et_last_name, "Ruiz");
        form.findViewById(R.id.bt_birthday).performClick();
        idle(500);
        DatePickerDialog picker = (DatePickerDialog) fm().findFragmentByTag("DATE_PICKER");
        // The month is zero-based: 3 is April, so the stored birthdate later reads "1990-04-12".
        picker.onDayOfMonthSelected(1990, 3, 12);
        picker.getView().findViewById(R.id.done).performClick();
        idle(500);
        // A chosen date goes on to the address dialog, its phone empty while the form's is: the guest's address is the form's, and the account's delivery address.
        Fragment add = ((DialogFragment) fm().findFragmentByTag("tag")).getChildFragmentManager().findFragmentById(R.id.fl_container);
        assertEquals("", ((BindFormEditText) add.getView().findViewById(R.id.et_phone)).getText().toString());
        // fillAddress also picks the first zone, which completes the address.
        fillAddress(add, "Casa", "Calle Mayor 1", "28010");
        assertEquals("Casa", ((BindFormEditText) form.findViewById(R.id.et_address)).getText().toString());
        // The phone is typed after the address, so the earlier empty-phone check sees the form
        // still without one.
        type(form, R.id.et_phone, "611222333");
        // A refusal with an empty body shows the plain error, and the form stays for another try.
        HttpServer empty = answering(422, "", new AtomicInteger());
        form.findViewById(R.id.vg_create_update).performClick();
        assertTrue(waitFor(() -> "Error".equals(lastToast())));
        // The refusing server is stopped and the property is set back, so the second press reaches
        // the server that creates the account.
        empty.stop(0);
        System.setProperty(Api.API_URL, server.getBaseUrl());
        form.findViewById(R.id.vg_create_update).performClick();
        // A successful sign-up logs the customer in without a separate login.
        assertTrue(waitFor(loggedIn(true)));
        idle(1500);
        assertEquals("1990-04-12", customer.getCustomer().getBirthdateString());
        // The preselection is made again on the new account's delivery address, the cart's too.
        assertTrue(screen() instanceof FragmentHostPreselectionOrder);
        assertEquals("Calle Mayor 1", customer.getCurrentSelectedAddressForDelivery().getAddress());
        assertEquals("Casa", ShoppingCart_.getInstance_(activity).getAddressDelivery().getAddressName());

        // Logging in again with the same credentials must return the saved profile and a session
        // token.
        customer.logOut();
        logInAndWait();
        assertEquals("Ruiz", customer.getCustomer().getLastName());
        assertFalse(UserService.getToken(activity).isEmpty());
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordAreRefused() throws Exception {
        // Creates the account straight through the REST client, skipping the form.
        signUpOnServer();
        logIn("");
        // An empty password fails the check on the device, with the configured empty-field text
        // under the field.
        assertEquals(Appearance_.getInstance_(activity).getTextById(activity.getResources().getInteger(R.integer.text_validation_empty)), error(R.id.et_password));

        logIn("otra-clave");
        // Waits for any toast first, because the server's answer arrives asynchronously.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        // The message comes from the server's refusal.
        assertEquals("Email o contraseña incorrectos", lastToast());
        assertFalse(customer.isLogged());
    }

    @Test
    public void anAddedAddressAppearsAndCanBePicked() throws Exception {
        signUpOnServer();
        logInAndWait();
        activity.addFragment(new FragmentAddress_(), true);
        idle(1000);
        Fragment addresses = screen();
        // The first address is saved from the address screen's own form.
        saveAddress(addresses, "Casa", "Calle Mayor 1", "28010");

        // The toolbar's (+) opens the add-address dialog.
        activity.findViewById(R.id.iv_action_right).performClick();
        idle(500);
        Fragment add = ((DialogFragment) fm().findFragmentByTag("tag")).getChildFragmentManager().findFragmentById(R.id.fl_container);
        saveAddress(add, "Trabajo", "Calle Luna 2", "28013");

        // Both saves must reach the customer and the list on the screen.
        assertEquals(2, customer.getAddresses().size());
        RecyclerView list = findRecycler(addresses.getView().findViewById(R.id.eov_address));
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second address saved.
        tapRow(list, 1);
        assertEquals("Trabajo", customer.getCurrentSelectedAddressForDelivery().getAddressName());
        assertEquals("Calle Luna 2", ((BindFormEditText) addresses.getView().findViewById(R.id.et_address)).getText().toString());

        // Back on the preselection, made again, the picked address stays.
        activity.onBackPressed();
        idle(1500);
        // The preselection shows the delivery address in its zip-code child screen.
        Fragment zipCode = screen().getChildFragmentManager().findFragmentById(R.id.fl_container_zip_code);
        assertEquals("Trabajo", ((TextView) zipCode.getView().findViewById(R.id.tv_alias_address)).getText().toString());
        assertEquals("Trabajo", customer.getCurrentSelectedAddressForDelivery().getAddressName());
    }

    @Test
    public void aZipCodeWithNoZonesAsksForNoneInEitherCountry() throws Exception {
        signUpOnServer();
        logInAndWait();
        List<Establishment> all = Establishments_.getInstance_(activity).getAll();
        // One establishment in Spain delivers to 28014 but lists no zones, so no zone picker can
        // appear.
        all.add(new Gson().fromJson("{id:8,country_iso:'ES',deliveryActive:true,postal_codes:[{id:8,postal_code:'28014',zones:[]}]}", Establishment.class));
        activity.addFragment(new FragmentAddress_(), true);
        idle(1000);
        View view = screen().getView();
        type(view, R.id.et_address_name, "Casa");
        type(view, R.id.et_address, "Calle Mayor 1");
        type(view, R.id.et_zip, "28014");
        view.findViewById(R.id.rv_edit).performClick();
        // No zone to pick: the address goes to the server without one, which doesn't deliver there.
        assertTrue(waitFor(() -> "No repartimos en ese código postal".equals(lastToast())));

        // Served in a second country too: the country is asked for, then no zone.
        all.add(new Gson().fromJson("{id:9,country_iso:'PT',deliveryActive:true,postal_codes:[{id:9,postal_code:'28014',zones:[]}]}", Establishment.class));
        // The expected toast repeats the earlier text, so a rising toast count, not the text,
        // shows it is new.
        final int shown = ShadowToast.shownToastCount();
        view.findViewById(R.id.rv_edit).performClick();
        idle(500);
        // The country list is a dialog tagged "ZipCodeTag" inside the address screen; its second
        // row is picked.
        tapRow(findRecycler(((DialogFragment) screen().getChildFragmentManager().findFragmentByTag("ZipCodeTag")).getView()), 1);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("No repartimos en ese código postal", lastToast());
        // Both attempts were refused, so no address was saved.
        assertTrue(customer.getAddresses().isEmpty());
    }

    @Test
    public void logoutClearsTheCustomer() throws Exception {
        signUpOnServer();
        logInAndWait();
        openAccount();
        idle(1000);
        Fragment profile = null;
        // Once logged in, the account host shows the profile among its child fragments; if none
        // matches, profile stays null and the test fails at the click.
        for (Fragment f : screen().getChildFragmentManager().getFragments())
            if (f instanceof FragmentProfileUpdate) profile = f;

        // On the profile, the toolbar's right action opens a logout confirmation in the profile's
        // child manager.
        activity.findViewById(R.id.iv_action_right).performClick();
        idle(500);
        ((DialogFragment) profile.getChildFragmentManager().findFragmentByTag("Logout")).getView().findViewById(R.id.tv_accept).performClick();
        idle(500);
        assertFalse(customer.isLogged());
    }

    @Test
    public void aPlacedOrderShowsInLastOrdersAndCanBeOrderedAgain() throws Exception {
        signUpOnServer();
        logInAndWait();
        // The order is placed through the API directly, as the app's cart screens would.
        placeOrder();
        // The customer has chosen where to order from before reaching the last orders.
        customer.setCurrentSelectedEstablishmentForTakeaway(Establishments_.getInstance_(activity).getAll().get(0));
        customer.typeSelectedTakeaway(true);
        customer.syncShoppingCart();

        activity.addFragment(new FragmentLastOrders_(), true);
        idle(500);
        final View lastOrders = screen().getView();
        // The list's adapter is set only once the orders have loaded, so this waits for it.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) lastOrders.findViewById(R.id.rv_date_last_orders)).getAdapter() != null;
            }
        }));
        // One order date and one product line, since the order had one item.
        assertEquals(1, ((RecyclerView) lastOrders.findViewById(R.id.rv_date_last_orders)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) lastOrders.findViewById(R.id.rv_products_last_orders)).getAdapter().getItemCount());
        // The total is the order's price as the server computed it, formatted by Appearance.
        assertEquals(Appearance_.getInstance_(activity).getFormattedPrice(17), ((TextView) lastOrders.findViewById(R.id.tv_total)).getText().toString());

        lastOrders.findViewById(R.id.vg_order_again).performClick();
        idle(500);
        ((DialogFragment) screen().getChildFragmentManager().findFragmentByTag("vg_order_again")).getView().findViewById(R.id.tv_accept).performClick();
        idle(500);
        // The cart gets product 101 with 2 units, as placeOrder sent.
        List<ProductCart> cart = ShoppingCart_.getInstance_(activity).getProductsCarts();
        assertEquals(1, cart.size());
        assertEquals(101, cart.get(0).getProduct().getId());
        assertEquals(2, cart.get(0).getUnits());
    }

    // region helpers

    /** Address lookups sort the establishments by the user's distance: the user stands in the centre. */
    private static void locateUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission and enables GPS, so the app can read the simulated location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location user = new Location(LocationManager.GPS_PROVIDER);
        user.setLatitude(40.42);
        user.setLongitude(-3.70);
        user.setTime(1);
        shadowOf(locationManager).simulateLocation(user);
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private Fragment screen() {
        // Screens added through addFragment sit in this container.
        return fm().findFragmentById(R.id.fl_content_fragment);
    }

    private Fragment login() {
        // The login form is a child of the account host, not a screen of its own.
        return screen().getChildFragmentManager().findFragmentById(R.id.fl_container_login);
    }

    /** As the toolbar's account icon does. */
    private void openAccount() {
        activity.addFragment(new FragmentAccountHost_(), true);
        idle(500);
    }

    private void logIn(String password) {
        openAccount();
        View form = login().getView();
        type(form, R.id.et_email, EMAIL);
        type(form, R.id.et_password, password);
        form.findViewById(R.id.vg_sing_in).performClick();
        // Only a short idle here; callers wait for the outcome they need.
        idle(100);
    }

    /** Logs in and waits until the screens that depend on the session are rebuilt, once the loading closes. */
    private void logInAndWait() throws Exception {
        logIn(PASSWORD);
        assertTrue(waitFor(loadingClosed(activity)));
        assertTrue(customer.isLogged());
        idle(1500);
    }

    private String error(int field) {
        // Each form field holds its own TextInputLayout, whose error is null when the field
        // passed.
        CharSequence error = ((TextInputLayout) login().getView().findViewById(field).findViewById(R.id.textInputLayout)).getError();
        // A missing error gives null instead of throwing.
        return error == null ? null : error.toString();
    }

    private static void type(View form, int id, String text) {
        ((BindFormEditText) form.findViewById(id)).setText(text);
    }

    /** Fills the address form, saves it and picks the first zone offered for the zip code. */
    private void saveAddress(Fragment form, String name, String street, String zip) throws Exception {
        // Counts addresses first, so success means the count went up; the last toast is the
        // failure message and explains a refusal.
        final int before = customer.getAddresses().size();
        fillAddress(form, name, street, zip);
        assertTrue(lastToast(), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return customer.getAddresses().size() > before;
            }
        }));
        idle(1000);
    }

    private void fillAddress(Fragment form, String name, String street, String zip) {
        View view = form.getView();
        type(view, R.id.et_address_name, name);
        type(view, R.id.et_address, street);
        type(view, R.id.et_zip, zip);
        // Every address gets the same phone, so the form is never left incomplete.
        type(view, R.id.et_phone, "600111222");
        view.findViewById(R.id.rv_edit).performClick();
        idle(500);
        // Saving opens a zone picker tagged "ZoneZipCodeTag" in the form's child manager; if no
        // zones are offered, it is null and the test fails here.
        DialogFragment zones = (DialogFragment) form.getChildFragmentManager().findFragmentByTag("ZoneZipCodeTag");
        tapRow(findRecycler(zones.getView()), 0);
    }

    private void signUpOnServer() throws Exception {
        // Parts go in the endpoint's order: email and its confirmation, password and its
        // confirmation, first and last name, phone, birthdate, then "es".
        assertNotNull(new RestClient().getApiService().newSignUp(part(EMAIL), part(EMAIL), part(PASSWORD), part(PASSWORD),
                part("Ana"), part("Ruiz"), part("600111222"), part("1990-04-12"), part("es")).execute().body());
    }

    /** Two pizzas (product 101) to take away now, paid by card, through the cart calls the app makes. */
    private void placeOrder() throws Exception {
        // The headers carry the session of the customer logged in before this call.
        Map<String, String> headers = UserService.getHeaders(activity);
        Endpoints api = new RestClient().getApiService();
        Map<String, Object> item = new HashMap<>();
        item.put("product_id", 101);
        item.put("size_id", 1);
        item.put("quantity", 2);
        item.put("item_features", new ArrayList<>());
        Map<String, Object> body = new HashMap<>();
        body.put("establishment_id", 1);
        body.put("delivery_type_id", 1);
        body.put("delivery_date", "");
        body.put("delivery_time", -1);
        body.put("items", Collections.singletonList(item));
        // The cart is created on the server first; its id, read from the response's "cart" object,
        // is what the order call needs.
        JsonObject cart = api.createCart(headers, body).execute().body();
        String cartId = cart.getAsJsonObject("cart").get("id").getAsString();
        // The order is sent for that cart with card payment.
        assertNotNull(api.newSendOrder(headers, part(cartId), part(""), part("card"), part("1"), part(""), part("-1"),
                part(""), part(""), part(""), part("android"), part("")).execute().body());
    }

    private static String lastToast() {
        // Null until a toast has been shown; the toast's view is read as a TextView.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Polls until isLogged equals the expected value, so the same helper can wait for either login
     * or logout.
     */
    private Callable<Boolean> loggedIn(final boolean logged) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return customer.isLogged() == logged;
            }
        };
    }


    /** A tap on a row of a list: by click where the row listens, by touch otherwise. */
    private static void tapRow(RecyclerView list, int position) {
        // Idles first so the list has laid out the row; otherwise the view holder would be null.
        idle(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View root = row.findViewById(R.id.vg_root);
        // Rows with a click listener on vg_root are clicked directly; other lists react only to
        // touch, so they get a tap.
        if (root != null && root.hasOnClickListeners()) {
            root.performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            // The row's left and top are in the list's coordinates, so the row's centre is hit
            // when the events go to the list.
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // The up event comes 50 ms after the down event at the same point, so the list reads a
            // tap, not a drag.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(1000);
    }



    // endregion
}
