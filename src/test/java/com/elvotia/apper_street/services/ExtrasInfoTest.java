/*
 * Checks that ExtrasInfo reads payment methods from establishment data that Gson parses into the
 * shared global cache. Two methods are loaded: cash with two options, and a Stripe card with none.
 * Names come out in the order given, and options are read from the method object passed in.
 * Populating the cache again with empty data leaves no methods, so ExtrasInfo does not hold on to
 * the earlier list.
 */
package com.elvotia.apper_street.services;

import android.app.Application;

import com.elvotia.apper_street.models.EstablishmentData;
import com.elvotia.apper_street.models.PaymentOption;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * The payment methods of the chosen establishment, listed by name in the order of the methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtrasInfoTest {

    @Test
    public void paymentMethodsAndTheirOptionsAreListedInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ExtrasInfo extrasInfo = ExtrasInfo_.getInstance_(app);
        GlobalCache_.getInstance_(app).populate(new Gson().fromJson("{payment_methods:["
                + "{code:'cash',name:'Cash',nameAssociatedOptions:'Change for',data:['20','50']},"
                + "{code:'stripe',name:'Card',isStripe:true}]}", EstablishmentData.class));

        assertEquals(Arrays.asList("Cash", "Card"), extrasInfo.getPaymentMethodsAsString());
        PaymentOption card = extrasInfo.getPaymentMethods().get(1);
        assertEquals("stripe", card.getCode());
        // The card JSON has no data field, and asking for its options gives an empty list rather
        // than null.
        assertTrue(extrasInfo.getOptionsForPaymentMethodAsString(card).isEmpty());
        assertEquals(Arrays.asList("20", "50"), extrasInfo.getOptionsForPaymentMethodAsString(extrasInfo.getPaymentMethods().get(0)));

        // Another establishment brings its own methods.
        GlobalCache_.getInstance_(app).populate(new Gson().fromJson("{}", EstablishmentData.class));
        assertTrue(extrasInfo.getPaymentMethodsAsString().isEmpty());
    }
}
