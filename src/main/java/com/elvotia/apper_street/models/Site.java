package com.elvotia.apper_street.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A place on the map. JSON keys: latitude, longitude. The distance to the user is not sent by
 * the server: it is written when the sites are sorted by the user's position, and 0 means unknown.
 */
public abstract class Site {

    private double latitude;
    private double longitude;
    private float distanceInMetersFromCurrentUser;

    public abstract int getId();

    public abstract String getName();

    public abstract boolean isPrice_iva();

    public abstract ArrayList<Establishment.Extra> getExtras();

    public abstract List<String> getImagesUrl();

    public abstract String getCity();

    public abstract String getNote();

    public abstract boolean isDeliveryActive();

    public abstract String getAddress();

    public abstract String getPhone();

    public abstract String getEmail();

    public abstract String getCountry();

    public abstract String getZipCode();

    public abstract boolean is24();

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public float getDistanceInMetersFromCurrentUser() {
        return distanceInMetersFromCurrentUser;
    }

    public void setDistanceInMetersFromCurrentUser(float distanceInMetersFromCurrentUser) {
        this.distanceInMetersFromCurrentUser = distanceInMetersFromCurrentUser;
    }
}
