/*
 * Builds the side drawer rows from the template's drawer list, hiding some entries by their fixed
 * position and reporting taps on the others to a listener. A hidden entry still takes its slot as
 * an empty row, so positions keep matching the data source. Whether an entry is shown depends on
 * login state, behaviour flags and whether promotions exist, all read again on each getView call.
 */
package com.elvotia.apper_street.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.Behaviour;
import com.elvotia.apper_street.models.Drawer;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Banners;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

@EBean
public class DrawerAdapter extends BaseAdapter  {

    /**
     * Receives the tapped row's root view and its position in the data source.
     */
    public interface ValueListener  {
        void onSelected(View view, int position);
    }

    private List<Drawer> dataSource;
    private ValueListener valueListener;

    @App protected ApperApp app;
    @Bean protected Appearance appearance;
    @Bean protected CurrentCustomer customer;
    @Bean protected Banners banners;

    @IntegerRes protected int color_background_id;

    /**
     * Must be called before the list is shown, because the count and the items come from the list
     * read here.
     */
    public void init(ValueListener valueListener)  {

        this.dataSource = appearance.getTemplate().getDrawersDataSource();
        this.valueListener = valueListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rootView = null;

        final Drawer drawer = getItem(position);
        final int imageResource = drawer.getImageResource();

        Behaviour behaviour = appearance.getBehaviour();

        // The checks run in this order, and the first match gives an empty row with no click
        // handler: position 4 always; positions 3 to 5 when no customer is logged in; 7 when the
        // dictionary is off; 8 when recipes are off; 1 when there are no promotions.
        if (position == 4)  {

            rootView = LayoutInflater.from(this.app).inflate(R.layout.empty_item_drawer_common, null);
        }
        else if (!customer.isLogged() && isSectionWhichRequireLogin(position))  {

            rootView = LayoutInflater.from(this.app).inflate(R.layout.empty_item_drawer_common, null);
        }
        else if (!behaviour.isDictionaryActive() && position == 7)  {

            rootView = LayoutInflater.from(this.app).inflate(R.layout.empty_item_drawer_common, null);
        }
        else if (!behaviour.isRecipesActive() && position == 8)  {

            rootView = LayoutInflater.from(this.app).inflate(R.layout.empty_item_drawer_common, null);
        }
        else if (position == 1 && !banners.anyPromotions())  {

            rootView = LayoutInflater.from(this.app).inflate(R.layout.empty_item_drawer_common, null);
        }
        else  {

            // A new view is built on every call; convertView is not used.
            rootView = appearance.getTemplate().drawerItem();

            ImageView iv_icon =  (ImageView) rootView.findViewById(R.id.iv_icon);
            // The icon view may be absent from the template layout, so it is checked; the title
            // view is assumed to be present.
            if (iv_icon!=null)
                iv_icon.setImageResource(imageResource);

            TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_title.setText(drawer.getName());

            final View vgView = rootView.findViewById(R.id.vg_root);

            // The selected entry uses the configured background colour. Other entries are
            // transparent.
            vgView.setBackgroundColor(drawer.isSelected()?appearance.getColorById(color_background_id):Color.TRANSPARENT);

            vgView.setOnClickListener(new View.OnClickListener()  {

                @Override
                public void onClick(View v)  {

                    valueListener.onSelected(vgView, position);
                }
            });
        }

        return rootView;
    }

    private boolean isSectionWhichRequireLogin(int position)  {
        return position==3 || position==4 || position==5;
    }

    /**
     * Clears the selected flag on every entry; the caller must refresh the list for the background
     * colours to change.
     */
    public void unselectAllDrawers()  {

        for (Drawer drawer: this.dataSource)  {

            drawer.setSelected(false);
        }
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Drawer getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }
}
