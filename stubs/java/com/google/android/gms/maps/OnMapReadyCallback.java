// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (the served maps build
// needs AndroidX fragments, which this app doesn't host).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
