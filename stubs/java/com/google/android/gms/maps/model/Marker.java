// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (the served maps build needs
// AndroidX fragments): a marker on the map, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
