/*
 * Checks a Customer that Gson reads from a sign-up answer: its birth date kept as year, month and
 * day, the text forms of that date, the fallbacks when no date is set, and the swap of an address
 * for one with the same id. JUnit 4 builds a new test object for each test, so each test gets its
 * own customer parsed from the shared answer text.
 */
package com.elvotia.apper_street.models;

import android.app.Application;

import com.elvotia.apper_street.services.api.LoginApiResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.*;

/**
 * The customer of a sign-up answer: birth date and addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerTest {

    private final Customer customer = new Gson().fromJson("{message:'Welcome',token:'t1',data:{id:5,firstname:'Ana',"
            + "birthday:'1990-03-07',addresses:[{id:4,name:'Home',postal_code:'28001'}]}}", LoginApiResponse.class).getData();

    @Test
    public void birthDateIsKeptAsYearMonthDayAndShownInTheDeviceFormat() {
        // The answer's month 03 reads back as 3, so months here count from 1.
        assertEquals(3, customer.getBirthMonth());
        customer.setBirthdate(1985, 12, 1);
        // Day 1 is padded to two digits in the form that is sent.
        assertEquals("1985-12-01", customer.getBirthdateString());
        assertEquals(1985, customer.getBirthYear());
        // The shown form is the short date of the test environment's default locale:
        // month/day/two-digit year.
        assertEquals("12/1/85", customer.getBirthdateFormatted(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void withoutBirthDateNothingIsSentOrShownAndTheDialogOpensOnToday() {
        Customer fresh = new Customer();
        assertEquals("", fresh.getBirthdateString());
        assertEquals("", fresh.getBirthdateFormatted(RuntimeEnvironment.getApplication()));
        // With no date set, the year falls back to the current one.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), fresh.getBirthYear());
    }

    @Test
    public void anAddressIsReplacedByTheServersCopyWithTheSameId() {
        Address edited = new Gson().fromJson("{id:4,name:'Work',postal_code:'28002'}", Address.class);
        // Removal matches on id 4, so the old Home entry goes and the edited copy takes its place;
        // the list size stays 1.
        customer.removeAddress(edited);
        customer.addNewAddress(edited);
        assertEquals(1, customer.getAddresses().size());
        assertEquals("Work", customer.getAddresses().get(0).getAddressName());
    }
}
