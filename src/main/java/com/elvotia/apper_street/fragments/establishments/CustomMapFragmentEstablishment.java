/*
 * Shows one establishment on a Google map with a scaled, tinted marker and can cover the map with
 * a clickable transparent view. Instances come from getInstance, which returns a
 * CustomMapFragmentEstablishment_, optionally preset with an establishment. initViews requests the
 * map asynchronously; once it is ready the map is stored, gestures are enabled, the preset
 * establishment gets its marker and any stored click listener is attached. setOnMapClickListener
 * may be called before or after the map is ready, since attachListenerIfPossible is tried from
 * both places. Marker placement does nothing until the map has been delivered.
 */
package com.elvotia.apper_street.fragments.establishments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class CustomMapFragmentEstablishment extends SupportMapFragment
{
    @App       protected ApperApp       apperApp;
    @Bean      protected Appearance     appearance;

    @IntegerRes protected int   text_how_to_get;
    @IntegerRes protected int   color_background_id;
    /**
     * Read from a dimension resource; it is cast to int when used as the marker's maximum side.
     */
    @DimensionRes(R.dimen._40dp)   protected float iconSize;

    /**
     * Null until onMapReady delivers the map; every method that draws checks it first.
     */
    private GoogleMap googleMap;
    private Establishment establishment;
    private Marker marker;
    private View.OnClickListener listener;
    private View block;


    public static CustomMapFragmentEstablishment getInstance()
    {
        return new CustomMapFragmentEstablishment_();
    }


    public static CustomMapFragmentEstablishment getInstance(Establishment establishment)
    {
        CustomMapFragmentEstablishment fragment = new CustomMapFragmentEstablishment_();
        // Only this preset establishment is drawn automatically when the map becomes ready.
        fragment.establishment = establishment;
        return fragment;
    }


    @AfterViews
    protected void initViews()
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap gmap)
            {
                googleMap = gmap;
                if (googleMap != null)
                {
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    // Without a preset establishment the map is shown with no marker until
                    // addMarkerAndCenterMapOnItClearingPrevious is called.
                    if (establishment != null)
                        addMarkerAndCenterMapOnItClearingPrevious(establishment, false);
                    attachListenerIfPossible();
                }
            }
        });
    }


    /**
     * Before the map is ready this call is a no-op, and the establishment passed in is not stored
     * either.
     */
    public void addMarkerAndCenterMapOnItClearingPrevious(Establishment establishment, boolean animate)
    {
        if (googleMap != null)
        {
            // Clearing first keeps a single marker on the map; the previous one disappears.
            googleMap.clear();
            this.establishment = establishment;
            LatLng latLng = establishment.getLatLng();
            // The marker title is the how-to-get text, upper-cased with the default locale.
            String title = appearance.getTextById(text_how_to_get).toUpperCase();

            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                                       appearance.getTemplate().resourceDrawableMapMarker());
            // The template's marker drawable is decoded, shrunk to fit iconSize and then tinted
            // with the background color before use.
            icon = getScaledBitmap(icon, (int) iconSize);
            int color = appearance.getColorById(color_background_id);
            marker = googleMap.addMarker(
                    new MarkerOptions().position(latLng)
                                       .title(title)
                                       .icon(BitmapDescriptorFactory.fromBitmap(appearance.getTintedBitmap(icon, color)))
                                       .draggable(true)
            );

            // Both branches center on the establishment at zoom level 14; animate only chooses a
            // smooth move over a jump.
            if (animate)
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(establishment.getLatLng(), 14));
            else
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(establishment.getLatLng(), 14));
        }
    }


    /**
     * Scales by the smaller of the two ratios so the longer side becomes maxSize and the aspect
     * ratio is kept; for example 80x120 with maxSize 40 gives scales 0.5 and 0.333, and so 26x40
     * after truncation.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap, int maxSize)
    {
        int witdh = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleX = maxSize*1f/witdh;
        float scaleY = maxSize*1f/height;
        float maxScale = scaleX < scaleY ? scaleX : scaleY;

        // Float division by a zero side gives infinity rather than an exception, so the smaller
        // ratio comes from the other side, and a zero side is set directly to maxSize.
        if (witdh == 0) witdh = maxSize;
        else            witdh = (int) (witdh * maxScale);
        if (height == 0)height = maxSize;
        else            height = (int) (height * maxScale);

        return Bitmap.createScaledBitmap(bitmap, witdh, height, true);
    }


    @UiThread(delay = 1000)
    public void showMarkerInfoWindowAndNavigationControls()
    {
    }


    public void setOnMapClickListener(View.OnClickListener aListener)
    {
        // The listener is stored so that, if the view or map is not ready yet, onMapReady can
        // attach it later.
        listener = aListener;
        attachListenerIfPossible();
    }


    private void attachListenerIfPossible()
    {
        // This is called both here and from onMapReady; each call replaces the overlay of the one
        // before, so one overlay carries the latest listener.
        if (listener != null && getView() != null)
        {
            /* we put a transparent view over the map to avoid gesture/touch interception */
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (block != null) ((ViewGroup) getView()).removeView(block);
            // Added last, the overlay sits above the map in drawing order and receives the clicks.
            block = new View(getContext());
            block.setLayoutParams(params);
            block.setOnClickListener(listener);
            ((ViewGroup) getView()).addView(block);

            // touching the map would otherwise scroll it
            if (googleMap != null)
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
        }
    }

}
