// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (the served maps build needs
// AndroidX fragments): keeps its markers and camera (target, zoom) and draws them on a plain
// placeholder view, with no map tiles: each marker's icon stands at its Web Mercator place
// relative to the camera target. Dragging moves the camera while scroll gestures are enabled.
package com.google.android.gms.maps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and camera (target, zoom) and draws only each marker's icon over a flat
 * colour, with the icon's bottom centre at the marker's Web Mercator position relative to the
 * camera target. Google Maps draws map tiles, but this stub shows no map. Its only gesture is a
 * one-finger drag that pans the camera, with no pinch zoom, rotation or tilt.
 */
public class GoogleMap {

    private static final int BACKGROUND = 0xFFE8E4DA;

    final FrameLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private ValueAnimator animator;

    GoogleMap(Context context) {
        view = new PlaceholderView(context);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
        return new Marker(options);
    }

    public void moveCamera(CameraUpdate update) {
        if (animator != null) animator.cancel();
        setCamera(update.target, update.zoom);
    }

    public void animateCamera(CameraUpdate update) {
        if (animator != null) animator.cancel();
        final LatLng from = target;
        final float fromZoom = zoom;
        final CameraUpdate to = update;
        animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                setCamera(new LatLng(from.latitude + (to.target.latitude - from.latitude) * f,
                        from.longitude + (to.target.longitude - from.longitude) * f), fromZoom + (to.zoom - fromZoom) * f);
            }
        });
        animator.start();
    }

    private void setCamera(LatLng newTarget, float newZoom) {
        target = newTarget;
        zoom = newZoom;
        view.invalidate();
    }

    /** Width of the whole world in pixels at the current zoom. */
    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private class PlaceholderView extends FrameLayout {
        private float lastX, lastY;

        PlaceholderView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(BACKGROUND);
            double world = worldSize();
            for (MarkerOptions m : markers) {
                Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap();
                if (icon == null || m.getPosition() == null) continue;
                float px = (float) (getWidth() / 2f + (x(m.getPosition()) - x(target)) * world);
                float py = (float) (getHeight() / 2f + (y(m.getPosition()) - y(target)) * world);
                canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!uiSettings.scrollGesturesEnabled) return false;
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if (animator != null) animator.cancel();
                double world = worldSize();
                double nx = x(target) - (ev.getX() - lastX) / world;
                double ny = Math.max(0, Math.min(1, y(target) - (ev.getY() - lastY) / world));
                setCamera(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * ny)))), nx * 360 - 180), zoom);
            }
            lastX = ev.getX();
            lastY = ev.getY();
            return true;
        }
    }
}
