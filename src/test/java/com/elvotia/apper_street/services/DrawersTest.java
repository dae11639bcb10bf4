/*
 * Checks that Drawers maps each drawer position to the fragment it opens, with Robolectric
 * supplying the application. The same account host fragment is passed on every call, and one
 * drawers object serves the whole test, so the assertions depend on their order. Asking again for
 * the position just opened gives null unless the force flag is true. A position with no screen
 * gives null and leaves the current entry as it was. Position 9 gives null but starts an activity,
 * which the test reads back from the application's shadow.
 */
package com.elvotia.apper_street.services;

import android.app.Application;
import android.content.Intent;

import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost_;
import com.elvotia.apper_street.fragments.customer.FragmentLastOrders;
import com.elvotia.apper_street.fragments.dictionary.FragmentDictionary;
import com.elvotia.apper_street.fragments.products.FragmentCategories;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions;
import com.elvotia.apper_street.fragments.recipes.FragmentRecipes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each drawer entry opens its screen; the entry shown already opens nothing unless forced.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawersTest {

    @Test
    public void drawerPositionsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Drawers drawers = Drawers_.getInstance_(app);
        FragmentAccountHost accountHost = new FragmentAccountHost_();

        assertTrue(drawers.getFragmentByPosition(accountHost, 0, false) instanceof FragmentCategories);
        // Position 0 is now current and force is false, so nothing new is opened.
        assertNull(drawers.getFragmentByPosition(accountHost, 0, false));
        // Force true opens position 0 again even though it is current.
        assertTrue(drawers.getFragmentByPosition(accountHost, 0, true) instanceof FragmentCategories);

        assertTrue(drawers.getFragmentByPosition(accountHost, 1, false) instanceof FragmentPromotions);
        // Position 2 hands back the very host fragment that was passed in, not a new one.
        assertSame(accountHost, drawers.getFragmentByPosition(accountHost, 2, false));
        assertTrue(drawers.getFragmentByPosition(accountHost, 3, false) instanceof FragmentLastOrders);
        // My creations has no screen: nothing changes, and the last entry stays current.
        assertNull(drawers.getFragmentByPosition(accountHost, 4, false));
        // Had position 4 become current, this call would return a new FragmentLastOrders instead
        // of null.
        assertNull(drawers.getFragmentByPosition(accountHost, 3, false));
        assertTrue(drawers.getFragmentByPosition(accountHost, 7, false) instanceof FragmentDictionary);
        assertTrue(drawers.getFragmentByPosition(accountHost, 8, false) instanceof FragmentRecipes);

        // Cancel order starts the preselection again from the loading screen.
        assertNull(drawers.getFragmentByPosition(accountHost, 9, false));
        // The intent was started from the application, so it is read from the application's shadow
        // and not from an activity's.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(PreselectionGetDataActivity_.class.getName(), restart.getComponent().getClassName());
        // Masking with the two flags checks only these two, so other flags on the intent don't
        // affect the result.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
