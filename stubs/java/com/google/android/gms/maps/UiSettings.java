// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (the served maps build needs
// AndroidX fragments): the stand-in map has one gesture, dragging to move the camera.
package com.google.android.gms.maps;

public final class UiSettings {

    boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
