/*
 * Feeds a ViewPager with one page per promotion Banner. setPromotions must be called before the
 * pager asks for pages, since getCount and instantiateItem read the list directly. instantiateItem
 * builds each page from the appearance template, choosing the image layout or the photophobic
 * layout by a behaviour flag. It adds the page to the container and returns the view itself as the
 * page key, and isViewFromObject and destroyItem rely on that identity.
 */
package com.elvotia.apper_street.adapters;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Banners;

import java.util.List;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BannerPageAdapter extends PagerAdapter {

    @Bean
    protected Banners banners;
    @Bean
    Appearance appearance;

    private List<Banner> promotions;


    public void setPromotions(List<Banner> promotions) {
        this.promotions = promotions;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        final Banner banner = promotions.get(position);
        ViewGroup layout = null;

        if (appearance.getBehaviour().isShowImagesPromotions()) {
            layout = (ViewGroup) appearance.getTemplate().bannerItem(banner);
            collection.addView(layout);

            // Without texts the whole text block is hidden and the day label is never set.
            if (!banner.hasTexts()) {
                layout.findViewById(R.id.rl_text_container).setVisibility(View.GONE);
            } else {
                // The day label appears only when the banner has a day name and the behaviour
                // allows it.
                boolean hasDay = !TextUtils.isEmpty(banner.getDayName()) && appearance.getBehaviour().isShowDayPromotion();

                if (hasDay) {
                    TextView                tv_label                = (TextView) layout.findViewById(R.id.tv_label);
                    tv_label.setText(banner.getDayName());
                }
                layout.findViewById(R.id.tv_label_container).setVisibility(hasDay ? View.VISIBLE : View.GONE);

                final TextView              title                   = (TextView)  layout.findViewById(R.id.title);
                title.setText(banner.getTitle());
                // AutofitHelper shrinks the text size so the title fits its view; the description
                // gets the same treatment below.
                AutofitHelper.create(title);

                final TextView              description             = (TextView)  layout.findViewById(R.id.description);
                description.setText(banner.getDescription());
                AutofitHelper.create(description);
            }

        } else {
            layout = (ViewGroup) appearance.getTemplate().photophobicBannerItem(banner);
            collection.addView(layout);

            boolean hasDay = !TextUtils.isEmpty(banner.getDayName()) && appearance.getBehaviour().isShowDayPromotion();

            if (hasDay) {
                TextView                tv_label                = (TextView) layout.findViewById(R.id.tv_label_photophobic);
                tv_label.setText(banner.getDayName());
            }
            // In this layout the container's visibility follows hasDay alone; hasTexts is not
            // consulted.
            layout.findViewById(R.id.rl_text_container_photophobic).setVisibility(hasDay ? View.VISIBLE : View.GONE);

            final TextView              title                   = (TextView)  layout.findViewById(R.id.title_photphobic);
            title.setText(banner.getTitle());
            AutofitHelper.create(title);

            final TextView              description             = (TextView)  layout.findViewById(R.id.description_photphobic);
            description.setText(banner.getDescription());
            AutofitHelper.create(description);
        }

        return layout;
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object o) {

        // The key object is the view added in instantiateItem, so it can be removed directly.
        View view = (View) o;
        collection.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check, since instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
