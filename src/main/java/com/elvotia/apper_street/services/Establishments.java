/*
 * Finds establishments for an order by zip code, zone and country, using the establishment list
 * held in the global cache. Delivery and takeaway lookups ask the system bean for the user's
 * location and sort establishments nearest first through the comparators. They then filter the
 * list, cap it through maxIndex and hand a copy to a callback. The delivery lookup also remembers
 * its last query and result, so a repeated query is answered at once. The other methods are
 * synchronous scans over the same cached list.
 */
package com.elvotia.apper_street.services;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.utilities.Comparators;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class Establishments {

    /**
     * Receives the results of the location-based lookups.
     */
    public interface Callback<T> {
        public void onComplete(T onCompleteParams);
    }

    @Bean protected com.elvotia.apper_street.utilities.System system;
    @Bean protected Comparators comparators;
    @Bean protected GlobalCache cache;

    /**
     * Cap applied by maxIndex to the lists handed to callbacks.
     */
    private static final int LIMIT = 99;

    /**
     * Key of the last delivery query; compared against new arguments to decide whether
     * cachedEstablishmentsDelivery can be reused.
     */
    private String cachedZipCodeForDelivery = "";
    private String cachedZoneZipCodeForDelivery = "";
    private String cachedCountryNameForDelivery = "";
    private List<Establishment> cachedEstablishmentsDelivery = new ArrayList<>();

    private String cachedZipCodeForTakeaway = "";
    private String cachedCountryNameForTakeaway = "";
    private List<Establishment> cachedEstablishmentsTakeaway = new ArrayList<>();


    public List<Establishment> getAll() {
        return cache.getEstablishments();
    }

    /**
     * Linear scan of the cached list that stops at the first id match.
     */
    public boolean exitsEstablishment(Establishment establishment) {
        boolean exists = false;
        for(Establishment e : getAll()) if(e.getId() == establishment.getId()) { exists = true; break; }
        return exists;
    }

    /**
     * Each establishment adds its country at most once, on the first of its zip codes equal to
     * zipCode; the LinkedHashSet drops repeated countries and keeps first-seen order, so
     * establishments in countries A, B, A give [A, B].
     */
    public List<String> getCountriesForZipCodeIfSupported(final String zipCode) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for(Establishment e : getAll()) for(String myZipCode : e.getSupportedZipCodesNames()) if(myZipCode.equals(zipCode)) { set.add(e.getCountry()); break; }
        return new ArrayList<>(set);
    }

    // Zones of every establishment for the given zipCode; countryName is not used
    public List<String> getZonesForZipCodeAndCountryIfSupported(final String zipCode, final String countryName) {
        List<String> result = new ArrayList<>();
        for(Establishment e : getAll()) result.addAll(e.getZonesNamesByZipCode(zipCode));
        return result;
    }

    public void getEstablishmentsDeliveryForZipCodeZoneAndCountry(final String zipCode, final String zoneZipCode, final String countryName, final Callback<List<Establishment>> callback) {

        // A repeat of the last query is served from memory only if that query found at least one
        // establishment, so a zip code with no establishments starts a new location lookup every
        // time; TextUtils.equals also treats two nulls as equal.
        if(cachedZipCodeForDelivery != null && cachedZipCodeForDelivery.equals(zipCode) && TextUtils.equals(cachedZoneZipCodeForDelivery, zoneZipCode) && TextUtils.equals(cachedCountryNameForDelivery, countryName) && cachedEstablishmentsDelivery.size() > 0) {
            callback.onComplete(new ArrayList<>(cachedEstablishmentsDelivery.subList(0, maxIndex(cachedEstablishmentsDelivery))));
        } else {

            cachedZipCodeForDelivery = zipCode;
            cachedZoneZipCodeForDelivery = zoneZipCode;
            cachedCountryNameForDelivery = countryName;

            system.getCurrentLatLngUser(new Action1<LatLng>() {
                @Override
                public void call(final LatLng latLngUser) {

                    // The list is cleared and refilled in place; callers get copies of it, so lists
                    // handed out earlier stay as they were.
                    cachedEstablishmentsDelivery.clear();

                    // Sorted nearest first; the comparator also records each establishment's
                    // distance from the user, and the result keeps that order.
                    for (Establishment establishment : comparators.sortSitesByUserLatLngAndSetCurrentDistance(getAll(), latLngUser)) {
                        for (Establishment.SupportedZipCode supportedZipCode : establishment.getSupportedZipCodes()) {
                            // Zip code and country must both match exactly, case-sensitively.
                            final boolean similarZipCode = supportedZipCode.getZipCode().equals(zipCode) && establishment.getCountry().equals(countryName);

                            if (similarZipCode && establishment.isDeliveryActive()) {
                                for (Establishment.SupportedZipCode.Zone zone : supportedZipCode.getZones()) {
                                    // An empty zone name or an empty requested zone matches any
                                    // zone; an establishment is added once, at its first matching
                                    // zone.
                                    if (TextUtils.isEmpty(zone.getName()) || TextUtils.isEmpty(zoneZipCode) || zone.getName().equals(zoneZipCode)) {
                                        cachedEstablishmentsDelivery.add(establishment);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Hands out a copy of at most the capped prefix, so callers can modify it
                    // without touching the cache.
                    callback.onComplete(new ArrayList<>(cachedEstablishmentsDelivery.subList(0, maxIndex(cachedEstablishmentsDelivery))));
                }
            });
        }
    }

    /**
     * True when any establishment with delivery active lists zipCode; the break leaves only the
     * inner loop, so the remaining establishments are still scanned, but result can only stay
     * true.
     */
    public boolean hasThisZipCodeEstablishmentsForDelivery(final String zipCode) {
        boolean result = false;
        for(Establishment establishment : getAll())
            for(String myZipCode : establishment.getSupportedZipCodesNames())
                if(myZipCode.equals(zipCode) && establishment.isDeliveryActive())
                    { result = true; break; }
        return result;
    }

    /**
     * Unlike the delivery lookup, this has no early return: every call waits for the location and
     * rebuilds the list from all takeaway-active establishments, nearest first, without filtering
     * by zipCode or countryName.
     */
    public void getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser(final String zipCode, final String countryName, final Callback<List<Establishment>> callback) {

        cachedZipCodeForTakeaway = zipCode;
        cachedCountryNameForTakeaway = countryName;

        system.getCurrentLatLngUser(new Action1<LatLng>() {
            @Override
            public void call(final LatLng latLngUser) {

                cachedEstablishmentsTakeaway.clear();

                for(Establishment establishment : comparators.sortSitesByUserLatLngAndSetCurrentDistance(getAll(), latLngUser)) {
                    if(establishment.isTakeAwayActive())
                        cachedEstablishmentsTakeaway.add(establishment);
                }

                callback.onComplete(new ArrayList<>(cachedEstablishmentsTakeaway.subList(0, maxIndex(cachedEstablishmentsTakeaway))));
            }
        });
    }

    /**
     * Sizes up to 100 return the full size, and larger lists are cut to LIMIT: 40 gives 40, 100
     * gives 100 because 99 >= 99, and 150 gives 99.
     */
    private int maxIndex(List<Establishment> list) { return LIMIT >= list.size() - 1 ? list.size() : LIMIT; }

    /**
     * Names come in the same order as getAll, one per establishment, with duplicates kept.
     */
    public List<String> getAllAsStringArray() {
        List<Establishment> establishments = getAll();
        List<String> strings = new ArrayList<>(establishments.size());
        for(Establishment establishment : establishments)
            strings.add(establishment.getName());
        return strings;
    }


    /**
     * Zip code and zone name are both compared case-insensitively, and the first matching zone's
     * time is returned; the result is null when either argument is null or nothing matches. Unlike
     * the delivery lookup, an empty zone name here matches only an empty zoneZipCode.
     */
    @Nullable
    public String getDeliveryZoneTime(@Nullable final Establishment establishment, @Nullable final Address address) {
        if(establishment == null || address == null) return null;

        final String zipCode = address.getZipCode();
        final String zoneZipCode = address.getZoneZipCode();

        for(Establishment.SupportedZipCode supportedZipCode : establishment.getSupportedZipCodes())
            if(supportedZipCode.getZipCode().equalsIgnoreCase(zipCode))
                for(Establishment.SupportedZipCode.Zone zone : supportedZipCode.getZones())
                    if(zone.getName().equalsIgnoreCase(zoneZipCode))
                        return zone.getDeliveryZoneTime();
        return null;
    }

}
