/*
 * Checks the Establishments searches against five establishments that Gson parses into the shared
 * global cache, with Robolectric simulating a GPS fix for the user. The user is at latitude 40.40
 * and every establishment is at longitude -3.7, so distance depends only on the latitude
 * difference, and that fixes each expected order. The zip-code and zone lookups return lists
 * directly. The establishment searches report through a callback, and the assertions right after
 * each call rely on that callback having run before the search returns.
 */
package com.elvotia.apper_street.services;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.elvotia.apper_street.models.Configuration;
import com.elvotia.apper_street.models.Establishment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Establishments of the configuration found by zip code, zone and country, nearest to the user
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EstablishmentsTest {

    /**
     * Builds one establishment as lenient Gson JSON with single quotes and unquoted names: country
     * ES, longitude -3.7 and one postal code, whose zones arrive as already formatted JSON
     * objects.
     */
    private static String establishment(int id, double latitude, String zipCode, String zones, boolean pickupOnly) {
        return "{id:" + id + ",country_iso:'ES',latitude:" + latitude + ",longitude:-3.7,is_only_pickup:" + pickupOnly
                + ",postal_codes:[{postal_code:'" + zipCode + "',zones:[" + zones + "]}]}";
    }

    private static List<Integer> ids(List<Establishment> establishments) {
        List<Integer> ids = new ArrayList<>();
        for (Establishment establishment : establishments) ids.add(establishment.getId());
        return ids;
    }

    @Test
    public void searchesByZipCodeZoneAndCountryNearestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and an enabled GPS provider are both set up, so that the simulated fix at
        // (40.40, -3.7) can be read as the user's location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location user = new Location(LocationManager.GPS_PROVIDER);
        user.setLatitude(40.40);
        user.setLongitude(-3.7);
        user.setTime(1);
        shadowOf(locationManager).simulateLocation(user);

        // Ids 1 and 2 deliver to Centro in 28001, at 0.10 and 0.01 degrees north of the user. Id 3
        // is pickup-only at the user's spot, id 4 serves only Sur, and id 5 has zip code 28002.
        GlobalCache_.getInstance_(app).populate(new Gson().fromJson("{establishments:["
                + establishment(1, 40.50, "28001", "{name:'Centro'},{name:'Norte'}", false) + ","
                + establishment(2, 40.41, "28001", "{name:'Centro'}", false) + ","
                + establishment(3, 40.40, "28001", "{name:'Centro'}", true) + ","
                + establishment(4, 40.40, "28001", "{name:'Sur'}", false) + ","
                + establishment(5, 40.40, "28002", "{name:'Centro'}", false) + "]}", Configuration.class));
        Establishments establishments = Establishments_.getInstance_(app);

        // Four establishments match 28001 and all of them are ES, so the countries come back as a
        // single entry.
        assertEquals(Arrays.asList("ES"), establishments.getCountriesForZipCodeIfSupported("28001"));
        assertTrue(establishments.getCountriesForZipCodeIfSupported("99999").isEmpty());
        // Zones are listed per establishment, in cache order, with repeats kept: id 1 gives Centro
        // and Norte, then ids 2, 3 and 4 give one each. The pickup-only id 3 is included here.
        assertEquals(Arrays.asList("Centro", "Norte", "Centro", "Centro", "Sur"), establishments.getZonesForZipCodeAndCountryIfSupported("28001", "ES"));

        final List<Establishment> found = new ArrayList<>();
        Establishments.Callback<List<Establishment>> callback = new Establishments.Callback<List<Establishment>>() {
            @Override
            public void onComplete(List<Establishment> result) {
                found.clear();
                found.addAll(result);
            }
        };
        // Delivering ones of zip code, zone and country, nearest first, with their distance set.
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry("28001", "Centro", "ES", callback);
        // Id 3 drops out as pickup-only, id 4 as Sur only and id 5 by its zip code. Id 2 is 0.01
        // degrees away, about 1.1 km, which is why the bound is over 1000 metres; id 1 is 0.10
        // degrees away.
        assertEquals(Arrays.asList(2, 1), ids(found));
        assertTrue(found.get(0).getDistanceInMetersFromCurrentUser() > 1000);
        assertTrue(found.get(1).getDistanceInMetersFromCurrentUser() > found.get(0).getDistanceInMetersFromCurrentUser());
        // No zone asked: every zone of the zip code, each establishment once.
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry("28001", "", "ES", callback);
        // Id 4 sits at the user's latitude, so it comes first. Id 1 appears once even though it
        // has two zones, and id 3 is still excluded.
        assertEquals(Arrays.asList(4, 2, 1), ids(found));
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry("28001", "Centro", "PT", callback);
        assertTrue(found.isEmpty());
        // A list given stays whole through later searches; a zone not given (null), asked twice, is
        // found the second time from what was kept.
        final List<List<Establishment>> given = new ArrayList<>();
        // given::add keeps each delivered list object itself, so checking the first one after two
        // more searches shows that later searches leave it unchanged.
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry("28001", "Centro", "ES", given::add);
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry("28001", null, "ES", given::add);
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry("28001", null, "ES", given::add);
        assertEquals(Arrays.asList(2, 1), ids(given.get(0)));
        assertEquals(Arrays.asList(4, 2, 1), ids(given.get(2)));

        // Takeaway: every establishment (all take orders to take away), nearest first.
        establishments.getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser("28001", "ES", callback);
        // This search keeps id 5 despite its 28002 zip code and id 3 despite being pickup-only.
        // Ids 3, 4 and 5 all lie at zero distance and appear in cache order, then come 2 and 1 by
        // distance.
        assertEquals(Arrays.asList(3, 4, 5, 2, 1), ids(found));
    }
}
