/*
 * Pages through the image URLs of one establishment; each page shows the image with map and email
 * buttons over it. init must run before the pager asks for the count.
 */
package com.elvotia.apper_street.adapters;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.fragments.establishments.HostMapFragmentEstablishment;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class EstablishmentImagesPageAdapter extends PagerAdapter  {

    private List<String> urls;
    private Establishment establishment;

    @Bean Appearance appearance;
    @App ApperApp app;
    @Bean com.elvotia.apper_street.utilities.System system;

    public void init(Establishment anEstablishment)  {

        this.establishment = anEstablishment;
        this.urls = establishment.getImagesUrl();
    }

    /**
     * Each page view is added to the collection and returned as its own key, which
     * isViewFromObject checks by identity and destroyItem removes.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        String url = urls.get(position);

        View v = appearance.getTemplate().imageEstablishment();
        collection.addView(v);

        View vg_map = v.findViewById(R.id.vg_map_root);
        // The map button is hidden only when both coordinates are exactly 0; for example, latitude
        // 0 with longitude 2.1 still shows it.
        vg_map.setVisibility(establishment.getLatitude()==0 && establishment.getLongitude()==0?View.GONE:View.VISIBLE);
        vg_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the map fragment for the same establishment, pushed onto the current
                // navigation activity.
                app.getCurrentNavigationActivity().addFragment(HostMapFragmentEstablishment.getInstance(establishment), true);
            }
        });

        View vg_email = v.findViewById(R.id.vg_mail_root);
        // TextUtils.isEmpty treats null and empty alike, so either one hides the email button.
        vg_email.setVisibility(TextUtils.isEmpty(establishment.getEmail())?View.GONE:View.VISIBLE);
        vg_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                system.openEmail(establishment.getEmail());
            }
        });

        ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
        // The placeholder shows until Picasso finishes loading the URL.
        Picasso.with(app).load(url).placeholder(R.drawable.common_placeholder).fit().centerCrop().into(iv_image);

        return v;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

}
