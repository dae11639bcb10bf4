package com.elvotia.apper_street.utilities;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.elvotia.apper_street.models.Establishment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class Comparators {

    /**
     * Returns a new list, nearest first, and stores on each site its distance to the user. With no
     * user position every distance is 0 and the order is kept.
     */
    public List<Establishment> sortSitesByUserLatLngAndSetCurrentDistance(List<Establishment> sites, LatLng user) {
        List<Establishment> sorted = new ArrayList<>(sites);
        for (Establishment site : sorted) {
            float[] distance = new float[1];
            if (user != null)
                Location.distanceBetween(user.latitude, user.longitude, site.getLatitude(), site.getLongitude(), distance);
            site.setDistanceInMetersFromCurrentUser(distance[0]);
        }
        Collections.sort(sorted, new Comparator<Establishment>() {
            @Override
            public int compare(Establishment a, Establishment b) {
                return Float.compare(a.getDistanceInMetersFromCurrentUser(), b.getDistanceInMetersFromCurrentUser());
            }
        });
        return sorted;
    }
}
