/*
 * Drives the preselection flow under Robolectric. Each test starts an ApiServer with configuration
 * data and publishes its address under Api.API_URL. It then fakes a GPS fix, waits for
 * PreselectionGetDataActivity_ to start its next screen, and builds PreselectionOrderAppActivity_
 * from that intent. Helpers reach the step fragments as children of the fragment in
 * fl_content_fragment, tap views and rows, and pause with idle between steps so the assertions see
 * the result. ShoppingCart_ is shared, so open clears it first and the tests read the user's
 * choices back from it. stopServer dereferences server, so every test must go through open before
 * it ends.
 */
package com.elvotia.apper_street.fragments.preselection;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.apperstreet.stub.ApiServer;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.BannersActivity_;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity_;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.api.Api;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static com.elvotia.apper_street.Screens.answering;
import static com.elvotia.apper_street.Screens.findRecycler;
import static com.elvotia.apper_street.Screens.idle;
import static com.elvotia.apper_street.Screens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preselection as the app runs it: loading screen, then zip code, delivery or takeaway and
 * when, against the API stand-in, until the order starts (banners or main screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so the day and hour rows have their real widths
public class PreselectionOrderTest {

    /**
     * Set by open and stopped after each test, so every test gets its own server.
     */
    private ApiServer server;
    /**
     * Reassigned when the controller recreates the activity, so the helpers read the instance that
     * currently hosts the steps.
     */
    private FragmentActivity activity;
    /**
     * Kept so a test can recreate the activity as on a configuration change.
     */
    private ActivityController<PreselectionOrderAppActivity_> controller;

    @After
    public void stopServer() {
        server.stop();
        // Removes the address set by open so it does not carry into later tests in the same JVM.
        System.clearProperty(Api.API_URL);
    }

    @Test
    public void deliveryToAServedZipCodeStartsTheOrderWithItsEstablishment() throws Exception {
        // Opens with the unmodified data and returns the zip code step.
        Fragment zipCode = openOldPreselection();
        typeZipCode(zipCode, "28013");
        // 28013 has two zones ("Centro" of the first establishment, "Centro norte" of the second).
        tapRow(dialog(zipCode, "ZoneZipCodeTag"), 0);
        click(R.id.bt_delivery);
        startOrder();

        // The choices are read back from the shared cart rather than from the views.
        ShoppingCart cart = ShoppingCart_.getInstance_(activity);
        assertFalse(cart.isForTakeAway());
        // Establishment id 1 and zone Centro are those of row 0 of the zone dialog.
        assertEquals(1, cart.getAddressDelivery().getAssociatedEstablishment().getId());
        assertEquals("Centro", cart.getAddressDelivery().getZoneZipCode());
        // No later day or hour was chosen, so the order is for now.
        assertTrue(cart.orderNow());
        // The ready time reads for a delivery too.
        assertEquals("Listo en 30 min", ((TextView) child(R.id.fl_container_when).getView().findViewById(R.id.tv_now_info)).getText().toString());
    }

    @Test
    public void theZipCodeFieldShowsItsHintAndTextDarkOnThePage() throws Exception {
        // BindFormEditText wraps an EditText, and the colours are read from that inner field.
        android.widget.EditText field = ((BindFormEditText) openOldPreselection().getView().findViewById(R.id.et_zip_code)).getEditText();
        // A width above zero shows the field was laid out on the page before its colours are
        // judged.
        assertTrue(field.getWidth() > 0);
        // With no text yet, the hint colour is what shows; the text colour is checked only after
        // setText.
        assertTrue(dark(field.getCurrentHintTextColor()));
        field.setText("28013");
        assertTrue(dark(field.getCurrentTextColor()));
    }

    /**
     * Colour test shared by the hint and the text checks.
     */
    private static boolean dark(int color) {
        // Dark means fairly opaque and low in luminance: alpha above 0x50 (80 of 255) and
        // luminance under 0.4 on the 0 to 1 scale. For example, opaque black (alpha 255, luminance
        // 0) passes, opaque white (luminance 1) fails, and fully transparent black fails on alpha.
        return Color.alpha(color) > 0x50 && Color.luminance(color) < 0.4f;
    }

    @Test
    public void unservedZipCodeShowsNoRestaurantsAndTakeawayPicksTheNearest() throws Exception {
        Fragment zipCode = openOldPreselection();
        // With this zip code, delivery makes the where step show
        // DialogFragmentNoRestaurantsZipCode under the tag "tag".
        typeZipCode(zipCode, "28999");
        click(R.id.bt_delivery);
        final Fragment where = child(R.id.fl_container_where);
        // The dialog appears only after the lookup returns, so the check is polled through waitFor
        // instead of asserted once.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return where.getChildFragmentManager().findFragmentByTag("tag") instanceof DialogFragmentNoRestaurantsZipCode;
            }
        }));

        click(R.id.bt_takeaway);
        // The user stands beside the second establishment of the configuration.
        assertEquals(2, ShoppingCart_.getInstance_(activity).getEstablishmentTakeAway().getId());
        // Swiping the pager to the next one, the first establishment, orders from that one.
        ((ViewPager) child(R.id.fl_container_where).getView().findViewById(R.id.vp_establishments)).setCurrentItem(1);
        // The page change selects its establishment after a delay, so the pause comes before the
        // cart is read.
        idle(1000);
        assertEquals(1, ShoppingCart_.getInstance_(activity).getEstablishmentTakeAway().getId());
    }

    @Test
    public void backFromTheAccountShowsEachStepOnce() throws Exception {
        // Same takeaway setup as the test above, ending with establishment 1 chosen.
        typeZipCode(openOldPreselection(), "28999");
        click(R.id.bt_takeaway);
        ((ViewPager) child(R.id.fl_container_where).getView().findViewById(R.id.vp_establishments)).setCurrentItem(1);
        idle(1000);
        // The action bar's left icon leaves the steps and back returns to them; each move gets
        // time to settle.
        activity.findViewById(R.id.iv_action_left).performClick();
        idle(1000);
        activity.onBackPressed();
        idle(1000);

        // Each step container must hold exactly one child. A step fragment added again on top of
        // the old one would make the count 2.
        View host = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment).getView();
        for (int id : new int[]{R.id.fl_container_zip_code, R.id.fl_container_where, R.id.fl_container_when, R.id.fl_container_map_fragment})
            assertEquals(1, ((ViewGroup) host.findViewById(id)).getChildCount());
        // The choices made are still shown and kept.
        assertEquals("28999", ((BindFormEditText) child(R.id.fl_container_zip_code).getView().findViewById(R.id.et_zip_code)).getText().toString());
        assertEquals(1, ShoppingCart_.getInstance_(activity).getEstablishmentTakeAway().getId());
        // The where step shows that establishment first: its card on screen and its distance.
        View where = child(R.id.fl_container_where).getView();
        ViewPager pager = where.findViewById(R.id.vp_establishments);
        // Page 0, although page 1 was the one swiped to before leaving.
        assertEquals(0, pager.getCurrentItem());
        // The card on screen is the child whose left edge equals the pager's horizontal scroll. If
        // none matches, card stays null and the next assertion throws.
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) card = pager.getChildAt(i);
        assertEquals("Calle Mayor 10\nLA PIZZERÍA CENTRO | Madrid", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("a 1.8 km", ((TextView) where.findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void afterTurningTheDeviceTheStepsStillWork() throws Exception {
        openOldPreselection();
        // recreate destroys and rebuilds the activity, so the field takes the new instance; the
        // old one no longer hosts the steps.
        activity = controller.recreate().get();
        idle(1500);
        // The zip code step is looked up again in the new activity rather than reusing a fragment
        // from before the recreation.
        typeZipCode(child(R.id.fl_container_zip_code), "28999");
        click(R.id.bt_takeaway);
        assertEquals(2, ShoppingCart_.getInstance_(activity).getEstablishmentTakeAway().getId());
    }

    @Test
    public void laterDayAndHourAreKeptInTheOrder() throws Exception {
        Fragment zipCode = openOldPreselection();
        typeZipCode(zipCode, "28999");
        click(R.id.bt_takeaway);
        Fragment when = child(R.id.fl_container_when);
        // findRecycler takes the RecyclerView out of the eov_when view; its row 1 opens the day
        // and hour dialog tagged vg_aux_info_now.
        tapRow((RecyclerView) findRecycler(when.getView().findViewById(R.id.eov_when)), 1);
        // Later takes the first day and hour of the establishment; the user taps the second ones.
        View dayHour = dialog(when, "vg_aux_info_now").getView();
        // Adapter position 2 is checked below against index 1 of getAvailableDays and
        // getAvailableHoursByDay, so each list has one row before its first value.
        tapRow(dayHour.findViewById(R.id.rv_days), 2);
        RecyclerView hours = dayHour.findViewById(R.id.rv_hours);
        tapRow(hours, 2);
        // The other hours read on the dialog's background.
        int background = ((ColorDrawable) ((View) hours.getParent()).getBackground()).getColor();
        // Row 1 is not the selected hour; its text colour must differ from the background of the
        // list's parent or it would not read.
        assertNotEquals(background, ((TextView) hours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_day_hour)).getCurrentTextColor());
        // Closing the dialog leaves the chosen day and hour in the cart.
        dayHour.findViewById(R.id.iv_close).performClick();
        idle(100);

        ShoppingCart cart = ShoppingCart_.getInstance_(activity);
        String day = cart.getAvailableDays().get(1);
        String hour = cart.getAvailableHoursByDay(day, true).get(1);
        assertFalse(cart.orderNow());
        assertEquals(day, cart.getDay());
        assertEquals(hour, cart.getHour());
        // The order's raw day must match that of the establishment's day found by name, and the
        // hour id must be the one the establishment gives for that day and hour.
        assertEquals(cart.getEstablishmentTakeAway().getDayByDayName(day).getRawDay(), cart.getOrder().getRawDay());
        assertEquals(cart.getEstablishmentTakeAway().getIdForTimeSelected(day, hour), cart.getHourId());
        // The stand-in accepts the order only for a day and hour of the establishment.
        startOrder();
    }

    @Test
    public void anErrorPageInPlaceOfTheDataLeavesThePreselectionOpen() throws Exception {
        typeZipCode(openOldPreselection(), "28999");
        click(R.id.bt_takeaway);
        // A proxy between the app and the server answers with its own page.
        HttpServer proxy = answering(502, "<html>Bad Gateway</html>", new AtomicInteger());
        try {
            // Only the tap: this time no next screen is expected.
            tapStart();
            // The takeaway's chooser of establishments is open under the same tag.
            assertTrue(waitFor(() -> !(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof DialogFragmentLoading)));
        } finally {
            // Stopped in finally with no delay, so its port is released even when the wait fails.
            proxy.stop(0);
        }
        // No activity was started, so the preselection stays on screen after the bad response.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newPreselectionStartsATakeawayOrderInThreeSteps() throws Exception {
        JsonObject data = ApiServer.readData();
        // The data is edited before open, so the server serves behaviour.newPreselection as true.
        data.getAsJsonObject("configuration").getAsJsonObject("behaviour").addProperty("newPreselection", true);
        open(data);
        // In this layout all steps share one host view, with the vp_steps pager and the
        // vg_next_step button.
        View host = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment).getView();
        ShoppingCart cart = ShoppingCart_.getInstance_(activity);

        // The steps' white numbers sit on a dark band.
        assertTrue(Color.luminance(((ColorDrawable) host.findViewById(R.id.svg_steps).getBackground()).getColor()) < 0.3f);
        // No type chosen yet: the step stays.
        host.findViewById(R.id.vg_next_step).performClick();
        idle(100);
        // Page 0 shows that the pager did not advance.
        assertEquals(0, ((ViewPager) host.findViewById(R.id.vp_steps)).getCurrentItem());

        host.findViewById(R.id.bt_takeaway).performClick();
        host.findViewById(R.id.vg_next_step).performClick();
        // The where step is built again for takeaway: the establishments, the first one selected.
        idle(1000);
        // From where to when; vg_now then picks ordering now, and the last next starts the order.
        host.findViewById(R.id.vg_next_step).performClick();
        idle(100);
        host.findViewById(R.id.vg_now).performClick();
        host.findViewById(R.id.vg_next_step).performClick();
        waitForNextScreen();

        // The first establishment, selected by default in the rebuilt where step, is the one
        // ordered from.
        assertEquals(1, cart.getEstablishmentTakeAway().getId());
        assertTrue(cart.orderNow());
    }

    @Test
    public void theBannersScreenShowsItsPromotionsOnceAfterARotation() throws Exception {
        // Called only to set up the server, the property and the loaded data before the banners
        // screen is built.
        open(ApiServer.readData());
        // setup then recreate rebuilds the banners screen as after a rotation.
        FragmentActivity banners = Robolectric.buildActivity(BannersActivity_.class).setup().recreate().get();
        // A single fragment shows that the banners fragment was not added a second time.
        assertEquals(1, banners.getSupportFragmentManager().getFragments().size());
        assertNotNull(((ViewPager) banners.findViewById(R.id.vp_banners)).getAdapter());
    }

    // region helpers

    private Fragment openOldPreselection() throws Exception {
        open(ApiServer.readData());
        // The zip code step's fragment, which the tests hand to typeZipCode.
        return child(R.id.fl_container_zip_code);
    }

    private void open(JsonObject data) throws Exception {
        // The shared cart is cleared first so choices from an earlier test do not leak into this
        // one.
        ShoppingCart_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        // getBaseUrl gives the address the server actually bound, and the app's Api reads it from
        // the property.
        server = new ApiServer(0, data).start();
        System.setProperty(Api.API_URL, server.getBaseUrl());
        // The location is set before any activity is built, so the takeaway distances are measured
        // from it.
        locateUser(40.433, -3.702);
        final Activity loading = Robolectric.buildActivity(PreselectionGetDataActivity_.class).setup().get();
        // A one-element array lets the anonymous Callable store the intent it finds, because
        // captured locals must be effectively final.
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(loading).getNextStartedActivity();
                return next[0] != null;
            }
        }));
        // The intent the loading screen started is passed in with its extras, so the preselection
        // starts as the app would start it.
        controller = Robolectric.buildActivity(PreselectionOrderAppActivity_.class, next[0]).setup();
        activity = controller.get();
        idle(1500);
    }

    private static void locateUser(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission and an enabled GPS provider are both set up before the fix is
        // simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location user = new Location(LocationManager.GPS_PROVIDER);
        user.setLatitude(latitude);
        user.setLongitude(longitude);
        user.setTime(1);
        shadowOf(locationManager).simulateLocation(user);
    }

    private Fragment child(int containerId) {
        // Step fragments are children of the host fragment in fl_content_fragment, so they are
        // found by container id through its child fragment manager.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
        return host.getChildFragmentManager().findFragmentById(containerId);
    }

    private void typeZipCode(Fragment zipCode, String zip) {
        ((BindFormEditText) zipCode.getView().findViewById(R.id.et_zip_code)).setText(zip);
        // bt_zip_code_check submits the code that setText just placed in the field.
        zipCode.getView().findViewById(R.id.bt_zip_code_check).performClick();
        idle(100);
    }

    private void click(int id) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
        // Only views inside the host fragment's view are searched.
        host.getView().findViewById(id).performClick();
        // The establishment is selected 500 ms after its list arrives.
        idle(1000);
    }

    /** Scrolls to the bottom, where the start button becomes active, taps it and waits for the next screen. */
    private void startOrder() throws Exception {
        tapStart();
        waitForNextScreen();
    }

    private void tapStart() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
        ViewGroup scroll = host.getView().findViewById(R.id.sv_preselection_host);
        // Scrolling by the whole content height reaches the bottom of the scroll view.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle(100);
        View start = host.getView().findViewById(R.id.vg_start_order);
        // Asserted first, so a start button that is still inactive fails the test here instead of
        // ignoring the click.
        assertTrue(start.isClickable());
        start.performClick();
    }

    private void waitForNextScreen() throws Exception {
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        }));
        // The class name is used as the failure message, so a wrong target shows in the report.
        String screen = next[0].getComponent().getClassName();
        assertTrue(screen, screen.equals(BannersActivity_.class.getName()) || screen.equals(AppActivity_.class.getName()));
    }

    private DialogFragment dialog(Fragment parent, String tag) {
        // The pause lets a pending show commit before the lookup; findFragmentByTag returns null
        // when no fragment has the tag.
        idle(100);
        return (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
    }


    /** A tap on a row of a list: by touch for lists that watch touches, by click otherwise. */
    private void tapRow(Object listOrDialog, int position) {
        // Accepts a RecyclerView, or a DialogFragment whose view is searched for one; any other
        // type fails the cast.
        RecyclerView list = listOrDialog instanceof DialogFragment
                ? findRecycler(((DialogFragment) listOrDialog).getView()) : (RecyclerView) listOrDialog;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View root = row.findViewById(R.id.vg_root);
        // Rows whose vg_root has a click listener are clicked; all others get a synthetic touch.
        if (root != null && root.hasOnClickListeners()) {
            root.performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            // The row's centre in the list's coordinates. For example, a row with left 0, width
            // 1080, top 200 and height 100 gives x 540 and y 250.
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            // A down and then an up at the same point, the up 50 ms later, make a tap for lists
            // that read touches.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(1000);
    }



    // endregion
}
