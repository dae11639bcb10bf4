/*
 * Shows the details of one establishment at a time, picked through an exclusive-option selector
 * listing all establishments. initViews binds the selector and shows the first establishment; each
 * selection calls setUpEstablishment again for the chosen position. setUpEstablishment rebuilds
 * the image pager and indicator, the phone, city and address fields with a dial action, the
 * delivery zone rows, the timetable and the notes. The layout comes from the appearance template
 * instead of the inflater.
 */
package com.elvotia.apper_street.fragments.establishments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.EstablishmentImagesPageAdapter;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentEstablishments extends FragmentBase
{
    @Bean protected EstablishmentImagesPageAdapter imagesAdapter;
    @Bean protected Establishments         establishments;

    @ViewById protected ViewGroup          ll_zones_container;
    @ViewById protected ViewPager          vp_images;
    @ViewById protected CirclePageIndicator pi_images;
    @ViewById protected ExclusiveOptionView eov_establishments;
    @ViewById protected TextView           tv_address;
    @ViewById protected TextView           tv_city;
    @ViewById protected TextView           tv_phone;
    @ViewById protected TextView           tv_days, tv_hours, tv_notes;
    @ViewById protected View vg_zones;
    @ViewById protected View vg_notes;
    @ViewById protected View vg_timetable, vg_timetable_header;
    @ViewById protected View v_phone;

    @IntegerRes protected int  our_establishments;
    @IntegerRes protected int  text_min_aprox;
    @IntegerRes protected int  text_ga_screen_establishments;
    @IntegerRes protected int  text_establishments;


    @Override
    @Nullable
    protected String getScreenNameForGoogleAnalytics() { return appearance.getTextGoogleAnalyticsById(text_ga_screen_establishments); }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout comes from the template; the inflater and container are not used.
        return appearance.getTemplate().fragmentEstablishments();
    }


            @AfterViews
    protected void initViews()
    {
        setUpExclusiveOptionEstablishments();
    }


    private void setUpExclusiveOptionEstablishments()
    {
        String nameSection = appearance.getTextById(our_establishments);
        // Positions in this list must match establishments.getAll(), since the selection index is
        // used directly on that list.
        List<String> values = establishments.getAllAsStringArray();
        // The 0 passed here agrees with the get(0) below, so the first establishment is the one
        // shown at start.
        eov_establishments.bindValues(nameSection, values, 0, new ExclusiveOptionView.ValueListener()
        {
            @Override
            public void onSelected(View view, int position, String nameValue)
            {
                setUpEstablishment(establishments.getAll().get(position));
                eov_establishments.centerItemIfEndsVisibleItemsAreClicked();
            }
        });

        // Requires at least one establishment; an empty list makes get(0) throw.
        setUpEstablishment(establishments.getAll().get(0));
    }


    protected void setUpEstablishment(final Establishment establishment)
    {
        int nImages = establishment.getImagesUrl().size();
        // The offscreen limit equals the image count, so with 3 images every page stays loaded.
        vp_images.setOffscreenPageLimit(nImages);
        imagesAdapter.init(establishment);
        vp_images.setAdapter(imagesAdapter);
        pi_images.setViewPager(vp_images);
        // The indicator is shown only when there is more than one image.
        pi_images.setVisibility(nImages > 1?  View.VISIBLE : View.GONE);

        // A new listener is set on each selection, capturing the current establishment so the dial
        // uses its phone.
        v_phone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                system.openDial(establishment.getPhone());
            }
        });
        tv_city.setText(establishment.getCity());
        tv_phone.setText(establishment.getPhone());
        tv_address.setText(establishment.getAddress());

        // A null or empty zip code list hides both the zone container and its section.
        boolean thereAreZones = establishment.getSupportedZipCodes() != null
                                && !establishment.getSupportedZipCodes().isEmpty();
        if (!thereAreZones)
        {
            ll_zones_container.setVisibility(View.GONE);
            vg_zones.setVisibility(View.GONE);
        }
        else
        {
            ll_zones_container.setVisibility(View.VISIBLE);
            vg_zones.setVisibility(View.VISIBLE);
            // Rows left from the previously selected establishment are removed before the new ones
            // are added.
            ll_zones_container.removeAllViews();

            // Zone names are added to rows only when some zip code has two or more zones.
            boolean showZones = isThereAnyZipCodeWithMoreThanOneZone(establishment);

            for (Establishment.SupportedZipCode supportedZipCode :establishment.getSupportedZipCodes())
            {
                for (Establishment.SupportedZipCode.Zone zone : supportedZipCode.getZones())
                {
                    View view = appearance.getTemplate().zoneItem();
                    TextView tvZipCode = (TextView) view.findViewById(R.id.tv_zone_zipcode);
                    TextView tvZoneCharge = (TextView) view.findViewById(R.id.tv_zone_charge);
                    TextView tvZoneDeliveryTime = (TextView) view.findViewById(R.id.tv_delivery_time);

                    boolean zoneEmptyOrEqualsZipCode = TextUtils.isEmpty(zone.getName())
                                                       || supportedZipCode.getZipCode().equalsIgnoreCase(zone.getName());
                    String zoneName = "";
                    // For zip 28001 with zones Centro and Norte the rows read "28001 : Centro" and
                    // "28001 : Norte"; a zone that is empty or named 28001 shows just "28001".
                    if (showZones)
                        zoneName = zoneEmptyOrEqualsZipCode? "" : " : "+zone.getName();
                    tvZipCode.setText(supportedZipCode.getZipCode() + zoneName);
                    tvZoneCharge.setText(appearance.getFormattedPrice(zone.getMinimumOrder()));
                    tvZoneDeliveryTime.setText(zone.getDeliveryZoneTime() + " " + appearance.getTextById(text_min_aprox));
                    // The time row is hidden when the delivery time is empty, even though its text
                    // was set above.
                    tvZoneDeliveryTime.setVisibility(TextUtils.isEmpty(zone.getDeliveryZoneTime()) ? View.GONE : View.VISIBLE);
                    ll_zones_container.addView(view);
                }
            }
        }

        // The schedule notes go into tv_days, tv_hours is always hidden, and both timetable views
        // are shown only when those notes are non-empty.
        boolean thereAreTimetable = ! TextUtils.isEmpty(establishment.getSchedule_notes());
        tv_hours.setVisibility(View.GONE);
        tv_days.setText(establishment.getSchedule_notes());
        vg_timetable.setVisibility(thereAreTimetable ? View.VISIBLE : View.GONE);
        vg_timetable_header.setVisibility(thereAreTimetable ? View.VISIBLE : View.GONE);

        tv_notes.setText(establishment.getNote());
        // An empty note hides both the text and its section.
        tv_notes.setVisibility(TextUtils.isEmpty(establishment.getNote()) ? View.GONE : View.VISIBLE);
        vg_notes.setVisibility(TextUtils.isEmpty(establishment.getNote()) ? View.GONE : View.VISIBLE);
    }


    /**
     * Stops at the first zip code with more than one zone; zone counts 1 then 2 return true at the
     * second, while all 1s return false.
     */
    private boolean isThereAnyZipCodeWithMoreThanOneZone(Establishment establishment)
    {
        for (Establishment.SupportedZipCode zipCode: establishment.getSupportedZipCodes())
        {
            if (zipCode.getZones().size() > 1)
                return true;
        }
        return false;
    }
}
