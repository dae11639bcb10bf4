/*
 * Shows establishments as pager pages in a detailed or a compact layout, and reports taps on a
 * page's mark view to a listener by position. init copies the list and returns the adapter, so
 * calls can be chained.
 */
package com.elvotia.apper_street.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Appearance;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class EstablishmentsPreselectionOrderPageAdapter extends PagerAdapter {

    private List<Establishment> establishments;
    private boolean detailed;
    private Listener listener;

    public interface Listener  {
        void onClick(int position);
    }

    @Bean Appearance appearance;

    public EstablishmentsPreselectionOrderPageAdapter init(List<Establishment> establishments, boolean detailed, Listener listener)  {

        // The copy keeps later changes to the caller's list from altering the pages;
        // getEstablishments returns this copy, not the original.
        this.establishments = new ArrayList<>(establishments);
        this.detailed = detailed;
        this.listener = listener;

        return this;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {

        final Establishment establishment = establishments.get(position);

        View itemView;
        if (detailed) {
            itemView = appearance.getTemplate().itemPreselectionEstablishmentDetailedViewPager();
        } else {
            itemView = appearance.getTemplate().itemPreselectionEstablishmentViewPager();
        }

        collection.addView(itemView);

        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_description = (TextView) itemView.findViewById(R.id.tv_description);

        TextView tv_days = (TextView) itemView.findViewById(R.id.tv_days);
        TextView tv_hours = (TextView) itemView.findViewById(R.id.tv_hours);
        TextView tv_notes = (TextView) itemView.findViewById(R.id.tv_notes);

        // The branch depends on whether the inflated layout has a description view, not directly
        // on the detailed flag.
        if (tv_description != null) {

            String description = establishment.getAddress() + "\n" + establishment.getPhone();

            // Name and city are compared after trimming and ignoring case: name "Plaza" with city
            // "plaza " shows just "Plaza", while name "Plaza" with city "Riverton" shows "PLAZA |
            // Riverton".
            boolean areEqualsNameAndCity = establishment.getName().trim().equalsIgnoreCase(establishment.getCity().trim());
            tv_name.setText(areEqualsNameAndCity?establishment.getName():(establishment.getName().toUpperCase() + " | " + establishment.getCity()));
            tv_description.setText(description);

            tv_hours.setVisibility(View.GONE);

            tv_days.setText(establishment.getSchedule_notes());
            tv_notes.setVisibility(View.GONE);
        } else {

            boolean areEqualsNameAndCity = establishment.getName().trim().equalsIgnoreCase(establishment.getCity().trim());
            // Here the name is upper-cased in both cases, and the address goes on the first line
            // above it.
            String s = areEqualsNameAndCity?(establishment.getName().toUpperCase()):(establishment.getName().toUpperCase() + " | " + establishment.getCity());
            tv_name.setText(establishment.getAddress() + "\n" + s);
        }

        View v_mark = itemView.findViewById(R.id.v_mark);

        if (v_mark != null)  {

            v_mark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The listener is read at click time, so one set later through setListener
                    // takes effect on pages already built; with none set, the tap is ignored.
                    if (listener != null)
                        listener.onClick(position);
                }
            });
        }

        return itemView;
    }

    @Override
    public int getCount() {
        return establishments.size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public List<Establishment> getEstablishments() {
        return establishments;
    }

    public void setListener(Listener listener)  {

        this.listener = listener;
    }
}
