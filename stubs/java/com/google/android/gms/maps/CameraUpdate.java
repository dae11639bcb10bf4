// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (the served maps build needs
// AndroidX fragments): where the camera goes, a target and a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
