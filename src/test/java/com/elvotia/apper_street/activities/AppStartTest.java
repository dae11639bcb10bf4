/*
 * Robolectric tests that start the app from its manifest launcher against a local ApiServer and
 * follow each started intent into a real activity until the expected screen is up. The server
 * starts once for the class and its base URL goes into the Api.API_URL system property; tests that
 * point it elsewhere restore it in finally, so later tests still reach the server. launch, follow
 * and classOf turn intents into set-up activities, while texts and frames read and advance what is
 * drawn.
 */
package com.elvotia.apper_street.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;

import com.apperstreet.pizzalab.R;
import com.apperstreet.stub.ApiServer;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.establishments.FragmentEstablishments;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.services.ApperFirebaseMessagingService;
import com.elvotia.apper_street.services.android.ApperGcmListenerService_;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ApperApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static com.elvotia.apper_street.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as the host starts it: the launcher from the manifest, against the API server
 * stand-in, until the preselection screen is up. Run alone it is the README's start command:
 * it prints the texts that screen shows and saves a PNG of it (-Dstart.png=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl carries the one chosen.
        server = new ApiServer(0).start();
        System.setProperty(Api.API_URL, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the activity starts another one; follows it and returns it. */
    static Activity follow(Activity from, long timeoutMs) throws InterruptedException {
        // A wall-clock deadline, because the loop also sleeps so that work off the main looper,
        // such as the server's answers, can progress.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each start is seen once; a launcher
            // that starts nothing before the deadline yields null.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                // setup runs create, start, resume and visible, so the returned activity may
                // itself already have started the next one.
                return Robolectric.buildActivity(classOf(next), next).setup().get();
            }
            Thread.sleep(20);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Works for explicit intents: the class is loaded from the component's class name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity launch() {
        // Resolved from the manifest's launcher entry, as the home screen would start the app.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(classOf(launcher), launcher).setup().get();
    }

    static void texts(View view, List<String> out) {
        // Hidden and gone subtrees are skipped whole, so texts of covered or collapsed panels are
        // not collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so a screen whose labels were never filled gives an empty list
        // and fails the assertion below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startsFromTheLauncherAndReachesThePreselection() throws Exception {
        Activity screen = follow(launch(), 20000);

        // String.valueOf keeps a null screen, after a timeout, readable in the failure message.
        assertTrue(String.valueOf(screen), screen instanceof PreselectionOrderAppActivity_);
        // About 20 rounds of idle plus 20 ms let posted work and late server answers fill the
        // views before their texts are read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        assertTrue(shown.toString(), !shown.isEmpty());
        System.out.println("Screen " + screen.getClass().getSimpleName() + " shows: " + shown);

        String png = System.getProperty("start.png");
        if (png != null) {
            // Measured and laid out by hand at 1080 x 1920, so the PNG has a fixed size whatever
            // the emulated display is.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The native graphics mode set on the class is what makes draw and compress produce
            // real pixels.
            try (FileOutputStream file = new FileOutputStream(new File(png))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("Saved " + png);
        }
    }

    @Test
    public void aFailedConfigurationDownloadIsReported() throws Exception {
        try {
            // No server there, then a server that answers the configuration with an error status.
            for (String url : new String[]{"http://127.0.0.1:1/api/", server.getOldBaseUrl()}) {
                System.setProperty(Api.API_URL, url);
                // The count is taken before launching, so the loop waits for a new toast rather
                // than one left by the previous pass.
                int toasts = ShadowToast.shownToastCount();
                Activity launcher = launch();
                long end = System.currentTimeMillis() + 20000;
                while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                TextView message = (TextView) ShadowToast.getLatestToast().getView();
                assertTrue(message.getText().length() > 0);
                // No started activity and a finishing launcher show the app stopped at the error
                // instead of moving on.
                assertNull(shadowOf(launcher).getNextStartedActivity());
                assertTrue(url, launcher.isFinishing());
            }
        } finally {
            System.setProperty(Api.API_URL, server.getBaseUrl());
        }
    }

    @Test
    public void theAddressesTheCodeGivesAreEncrypted() throws Exception {
        Activity launcher = launch();
        assertTrue(((ApperApp) launcher.getApplication()).getBaseUrl().startsWith("https://"));
        System.clearProperty(Api.API_URL);
        try {
            // request() only builds the call, so nothing is sent and no server is needed.
            assertTrue(new RestClient().getApiService().getConfiguration().request().url().isHttps());
        } finally {
            System.setProperty(Api.API_URL, server.getBaseUrl());
        }
    }

    @Test
    public void aPushMessageShowsANotificationInTheBackgroundAndADialogInFront() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ApperGcmListenerService_.class)
                .putExtra("gcm.notification.title", "La Pizzería")
                .putExtra("gcm.notification.body", "2x1 today")
                .putExtra("reloadDataModel", "false");

        // With no activity in front, the message must end as exactly one system notification whose
        // text is the body.
        Robolectric.buildIntentService(ApperGcmListenerService_.class, push).create().handleIntent();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("2x1 today", shown.extras.getString(Notification.EXTRA_TEXT));

        // Once a screen is in front, the same message must open the single-choice dialog tagged
        // "tag" instead, and the count staying at 1 shows no second notification was posted.
        AppCompatActivity screen = (AppCompatActivity) follow(launch(), 20000);
        Robolectric.buildIntentService(ApperGcmListenerService_.class, push).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(String.valueOf(dialog), dialog instanceof DialogFragmentSingleChoice && dialog.isAdded());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // A Firebase message is posted on a channel that sounds.
        Bundle message = new Bundle();
        message.putString("body", "2x1 today");
        Robolectric.buildService(ApperFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // IMPORTANCE_DEFAULT is the lowest importance that makes a sound; if no channel "default"
        // exists, getNotificationChannel gives null and the test fails.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("default").getImportance());
    }

    /** Runs frames: the drawer slides in draw passes (computeScroll). */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The canvas takes the decor view's current size, so the view must already be laid out:
        // createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms, about one second, with a draw each time so computeScroll advances
        // the slide; the final 500 ms lets the fragment change settle.
        for (int i = 0; i < 60; i++) {
            idle(16);
            root.draw(canvas);
        }
        idle(500);
    }

    @Test
    public void theDrawerOpensItsEntriesScreensAndBackClosesItFirst() throws Exception {
        // Following the launcher first lets the app load from the server before the main activity
        // is built directly.
        follow(launch(), 20000);
        AppActivity_ main = Robolectric.buildActivity(AppActivity_.class).setup().get();
        idle(1000);
        ListView items = main.findViewById(R.id.lv_items_drawer);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View panel = main.findViewById(R.id.ll_drawer);

        // Row indexes in the drawer list paired with the screens they must open; getChildAt counts
        // only rows that have views, so both rows must be on screen.
        int[] entries = {6, 2};
        Class<?>[] screens = {FragmentEstablishments.class, FragmentAccountHost.class};
        for (int i = 0; i < entries.length; i++) {
            drawer.openDrawer(panel);
            frames(main);
            assertTrue(drawer.isDrawerOpen(panel));
            items.getChildAt(entries[i]).findViewById(R.id.vg_root).performClick();
            frames(main);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
            assertTrue(String.valueOf(shown), screens[i].isInstance(shown));
        }

        drawer.openDrawer(panel);
        frames(main);
        // With the drawer open, back must close it and keep the account screen in place.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(panel));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment) instanceof FragmentAccountHost);
    }

    @Test
    @SuppressWarnings("removal")
    public void anUncaughtExceptionOpensTheErrorScreenWithTheClientLogo() throws Exception {
        Activity screen = follow(launch(), 20000);
        // The security manager allows every permission but turns the crash handler's exit into an
        // exception the test can catch instead of ending the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // Calling the default handler directly plays an uncaught crash on this thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException exited) {
            assertEquals("exit 10", exited.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The error screen is started from the application, and the screen that was in front must
        // be finishing.
        Intent error = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefaultErrorActivity.class, classOf(error));
        assertTrue(screen.isFinishing());
        Activity shown = Robolectric.buildActivity(DefaultErrorActivity.class, error).setup().get();
        ImageView logo = shown.findViewById(cat.ereza.customactivityoncrash.R.id.customactivityoncrash_error_activity_image);
        // The error screen's image must be created from the app's client logo drawable.
        assertEquals(R.drawable.common_logo_client, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
