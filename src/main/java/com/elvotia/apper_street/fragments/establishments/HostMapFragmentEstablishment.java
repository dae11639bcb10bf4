/*
 * Shows one establishment on a map. getInstance keeps the establishment, and onCreateView takes
 * the layout from the appearance template. initViews nests a CustomMapFragmentEstablishment for
 * that establishment in the map container and then asks it to show its marker info window and
 * navigation controls.
 */
package com.elvotia.apper_street.fragments.establishments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Establishment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class HostMapFragmentEstablishment
    extends FragmentBase
{

    /**
     * Set only by getInstance. A fragment created any other way passes null to the map fragment.
     */
    private Establishment establishment;

    @IntegerRes
    protected int text_ga_screen_map_establishment;

    public static HostMapFragmentEstablishment getInstance(Establishment establishment) {
        // Creates the subclass so that resources and services get filled in before use.
        HostMapFragmentEstablishment fragment = new HostMapFragmentEstablishment_();
        fragment.establishment = establishment;

        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        return appearance.getTemplate().fragmentHostMapEstablishment();
    }

    @AfterViews
    protected void initViews() {
        CustomMapFragmentEstablishment mapFragment =  CustomMapFragmentEstablishment.getInstance(establishment);
        addFragment(R.id.fl_container_map_fragment, mapFragment, false);
        mapFragment.showMarkerInfoWindowAndNavigationControls();
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // The integer resource is turned into the analytics screen name by appearance.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_map_establishment);
    }

}
