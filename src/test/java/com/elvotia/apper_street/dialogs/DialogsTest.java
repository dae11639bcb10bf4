/*
 * Shows each dialog fragment in a FragmentActivity under Robolectric and checks its texts,
 * buttons, callbacks and removal. setUp resets the Appearance_ singleton and fills GlobalCache_
 * with the button and rating texts, keyed by resource integers, and builds a new activity. show
 * adds a dialog under the tag "tag" and runs the main looper so its view exists. click presses a
 * view and runs the looper again so any dismissal commits; a null lookup of "tag" then shows the
 * dialog has closed. pressed records callback names in order.
 */
package com.elvotia.apper_street.dialogs;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.Configuration;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's dialogs as the screens use them: questions, notices, the loading dialog, rating.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Comes from the activity that setUp builds for each test.
     */
    private FragmentManager fm;
    private final List<String> pressed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the singleton so the appearance is rebuilt from the texts set below.
        Field appearance = Appearance_.class.getDeclaredField("instance_");
        appearance.setAccessible(true);
        appearance.set(null, null);
        StringBuilder texts = new StringBuilder();
        // ids and values are parallel arrays: the text at each index is stored under the integer
        // of the resource at that index.
        int[] ids = {R.integer.text_call, R.integer.text_close, R.integer.text_yes, R.integer.text_no, R.integer.text_accept,
                R.integer.text_rate_this_app, R.integer.text_rate, R.integer.text_no_thanks, R.integer.text_later};
        String[] values = {"Call", "Close", "Yes", "No", "OK", "Do you like the app?", "Rate", "No thanks", "Later"};
        for (int i = 0; i < ids.length; i++)
            texts.append(i == 0 ? "" : ",").append('"').append(id(ids[i])).append("\":\"").append(values[i]).append('"');
        GlobalCache_.getInstance_(RuntimeEnvironment.getApplication())
                .populate(new Gson().fromJson("{texts:{" + texts + "}}", Configuration.class));
        // setup() takes the activity through create, start and resume, so dialog transactions can
        // commit.
        fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    private static int id(int integerRes) {
        return RuntimeEnvironment.getApplication().getResources().getInteger(integerRes);
    }

    private View show(android.support.v4.app.DialogFragment dialog) {
        dialog.show(fm, "tag");
        shadowOf(getMainLooper()).idle();
        return dialog.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Labels are given as text-resource integers, which the dialog resolves through the configured
     * texts to "Call" and "Close".
     */
    private DialogFragmentDoubleChoice question() {
        DialogFragmentDoubleChoice dialog = new DialogFragmentDoubleChoice_();
        dialog.setMessage("Call the restaurant?");
        dialog.setTextPositiveButton(id(R.integer.text_call));
        dialog.setTextNegativeButton(id(R.integer.text_close));
        dialog.setCallback(new DialogFragmentDoubleChoice.Callback() {
            @Override public void onClickPositiveButton() { pressed.add("positive"); }
            @Override public void onClickNegativeButton() { pressed.add("negative"); }
        });
        return dialog;
    }

    @Test
    public void aQuestionClosesAndCallsBackTheButtonPressed() {
        View view = show(question());
        assertEquals("Call the restaurant?", text(view, R.id.tv_description));
        assertEquals("Call", text(view, R.id.tv_accept));
        assertEquals("Close", text(view, R.id.tv_cancel));
        // A two-button question hides the neutral button.
        assertEquals(View.GONE, view.findViewById(R.id.tv_neutral).getVisibility());

        click(view, R.id.tv_cancel);
        assertEquals(Arrays.asList("negative"), pressed);
        assertNull(fm.findFragmentByTag("tag"));

        // A new dialog is needed because the first was removed; pressed keeps both presses in
        // order.
        click(show(question()), R.id.tv_accept);
        assertEquals(Arrays.asList("negative", "positive"), pressed);
    }

    @Test
    public void aQuestionWithoutLabelsOrCallbackAsksYesOrNoUnderTheAppNameAndJustCloses() {
        // With nothing set, the title falls back to the app name and the buttons to Yes/No, and
        // accepting without a callback still closes.
        View view = show(new DialogFragmentDoubleChoice_());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), text(view, R.id.tv_title));
        assertEquals("Yes", text(view, R.id.tv_accept));
        assertEquals("No", text(view, R.id.tv_cancel));
        click(view, R.id.tv_accept);
        assertNull(fm.findFragmentByTag("tag"));
    }

    @Test
    public void aNoticeShowsItsTitleAndMessageAndClosesOnOk() {
        DialogFragmentSingleChoice dialog = new DialogFragmentSingleChoice_();
        dialog.setTitle("Order on its way");
        dialog.setMessage("Thank you");
        View view = show(dialog);
        assertEquals("Order on its way", text(view, R.id.tv_title));
        // A notice hides the cancel button and keeps only OK.
        assertEquals(View.GONE, view.findViewById(R.id.tv_cancel).getVisibility());
        click(view, R.id.tv_accept);
        assertNull(fm.findFragmentByTag("tag"));
    }

    @Test
    public void theLoadingDialogShowsUntilDismissedAndGoesAMomentLater() {
        DialogFragmentLoading loading = new DialogFragmentLoading_();
        loading.setCancelable(false);
        show(loading);
        assertTrue(loading.getDialog().isShowing());

        // A second dismiss call on the same dialog is allowed.
        loading.dismiss();
        loading.dismiss();
        shadowOf(getMainLooper()).idle();
        // Still present right after the first idle, so removal is delayed.
        assertNotNull(fm.findFragmentByTag("tag"));
        // Within 500 ms of looper time the dialog is removed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(fm.findFragmentByTag("tag"));
    }

    @Test
    public void theLoadingDialogGoesAtOnceWhenTheNextScreenStartsRightAfter() {
        DialogFragmentLoading loading = new DialogFragmentLoading_();
        // With this flag on, removal needs no delay: the next idle is enough.
        loading.setDimissImmediately(true);
        show(loading);
        loading.dismiss();
        shadowOf(getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("tag"));
    }

    @Test
    public void ratingLaterAsksAgainWhileRateSendsToTheStoreOnceAndStopsAsking() {
        RateThisAppDialog.CallbackRateDialog callback = new RateThisAppDialog.CallbackRateDialog() {
            @Override public void onDismiss() { pressed.add("dismissed"); }
        };
        RateThisAppDialog later = new RateThisAppDialog_();
        later.setCallbackRateDialog(callback);
        // Before any answer, the app still asks for a rating.
        assertTrue(later.askToRateThisApp(RuntimeEnvironment.getApplication()));
        View view = show(later);
        assertEquals("Do you like the app?", text(view, R.id.tv_description));
        // The neutral button ("Later") closes the dialog but keeps asking and does not send the
        // user to the store.
        click(view, R.id.tv_neutral);
        assertTrue(later.askToRateThisApp(RuntimeEnvironment.getApplication()));
        assertFalse(RateThisAppDialog.checkIfGoToMarket(RuntimeEnvironment.getApplication()));

        // A new dialog sees the earlier answers, so the rating state lives outside the dialog
        // instance.
        RateThisAppDialog rate = new RateThisAppDialog_();
        rate.setCallbackRateDialog(callback);
        click(show(rate), R.id.tv_accept);
        // The callback runs for both Later and Rate.
        assertEquals(Arrays.asList("dismissed", "dismissed"), pressed);
        assertFalse(rate.askToRateThisApp(RuntimeEnvironment.getApplication()));
        // After Rate, asking stops and checkIfGoToMarket turns true.
        assertTrue(RateThisAppDialog.checkIfGoToMarket(RuntimeEnvironment.getApplication()));
    }
}
