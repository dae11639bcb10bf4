/*
 * Reads one Establishment from JSON with Gson before each test. Checks its day and time slots, its
 * zones per zip code with their shipping charges and minimum orders, and how an Address picks its
 * zone from its zip code. The JSON holds one day with two slots, zip 28001 with the single zone
 * Sol, and zip 28002 with two zones. Of those, Norte has no prices and Sur always charges
 * shipping.
 */
package com.elvotia.apper_street.models;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;

/**
 * Schedules, zones per zip code with their charges and minimums, and the zone of an address.
 */
public class EstablishmentTest {

    private static final String JSON = "{id:3,name:'Centro',format_12:true,"
            + "days:[{name:'Lunes 12',date:'2026-01-12',schedule:[{id:7,start:'12:30:00',end:'14:00:00'},{id:8,start:'20:00',end:'23:30'}]}],"
            + "postal_codes:[{id:1,postal_code:'28001',zones:[{id:3,name:'Sol',minimum_order:10,minimum_order_free_shipping:20,shipping_price:3}]},"
            + "{id:2,postal_code:'28002',zones:[{id:4,name:'Norte'},{id:5,name:'Sur',minimum_order:10,minimum_order_free_shipping:20,"
            + "shipping_price:3,ignoreMinimumOrderToNotApplyExtraCharge:true}]}]}";

    private Establishment establishment;

    @Before
    public void setUp() {
        establishment = new Gson().fromJson(JSON, Establishment.class);
    }

    @Test
    public void slotsAreStartEndWithoutSecondsAndMapBackToTheirIds() {
        assertEquals(Collections.singletonList("Lunes 12"), establishment.getAvailableDays());
        // Seconds are dropped, so "12:30:00" gives "12:30", and a slot given without seconds is
        // kept as it is.
        assertEquals(Arrays.asList("12:30-14:00", "20:00-23:30"), establishment.getAvailableHoursByDay("Lunes 12", false));
        // Only the exact slot text matches; an unlisted slot gives id 0.
        assertEquals(8, establishment.getIdForTimeSelected("Lunes 12", "20:00-23:30"));
        assertEquals(0, establishment.getIdForTimeSelected("Lunes 12", "20:00-23:00"));
        // An unknown day gives an empty list here, but getDayByDayName throws for it.
        assertTrue(establishment.getAvailableHoursByDay("Martes 13", false).isEmpty());
        // Expected false because the JSON sets format_12.
        assertFalse(establishment.is24());

        Order order = new Order();
        order.setDay(establishment.getDayByDayName("Lunes 12"));
        // The order keeps the day's raw date text.
        assertEquals("2026-01-12", order.getRawDay());
    }

    @Test(expected = RuntimeException.class)
    public void unknownDayNameThrows() {
        establishment.getDayByDayName("Martes 13");
    }

    @Test
    public void zoneChargesShippingBelowTheFreeShippingAmountAndNeedsTheMinimum() {
        Establishment.SupportedZipCode.Zone zone = establishment.getZoneForZipCode("28001", "Sol");
        // 15 is under the free-shipping amount of 20, so the shipping price of 3 is charged; 25
        // pays nothing.
        assertEquals(3, zone.getExtraCharge(15), 0);
        assertEquals(0, zone.getExtraCharge(25), 0);
        // An amount under the minimum order still reports the charge.
        assertEquals(3, zone.getExtraCharge(5), 0);
        // The minimum is inclusive: 10 may order, 9.99 may not.
        assertTrue(zone.canOrder(10));
        assertFalse(zone.canOrder(9.99));

        Establishment.SupportedZipCode.Zone always = establishment.getZoneForZipCode("28002", "Sur");
        // With ignoreMinimumOrderToNotApplyExtraCharge set, shipping is charged even above the
        // free-shipping amount.
        assertEquals(3, always.getExtraCharge(25), 0);
        // A zone with no prices charges nothing.
        assertEquals(0, establishment.getZoneForZipCode("28002", "Norte").getExtraCharge(1), 0);
    }

    @Test(expected = IllegalStateException.class)
    public void zoneOfAnotherZipCodeIsNotFound() {
        // Zones are searched only within the given zip code, so Sur is not found under 28001.
        establishment.getZoneForZipCode("28001", "Sur");
    }

    @Test
    public void addressTakesTheOnlyZoneOfItsZipOrTheOneNamed() {
        Address address = new Address();
        address.setAssociatedEstablishment(establishment);
        address.setZipCode("28001");
        // A zip code with one zone gets that zone without naming it.
        assertEquals("Sol", address.getZoneZipCode());
        assertEquals(3, address.getZone_id());

        Address other = new Address();
        other.setAssociatedEstablishment(establishment);
        other.setZipCode("28002");
        assertEquals(Arrays.asList("Norte", "Sur"), establishment.getZonesNamesByZipCode("28002"));
        // With two zones, none is picked until one is named.
        assertNull(other.getZoneZipCode());
        other.setZoneZipCode("Sur");
        assertEquals(5, other.getZone_id());
        // The deep copy keeps the chosen zone.
        assertEquals(5, other.getDeepCopy().getZoneSelected().getId());
    }
}
