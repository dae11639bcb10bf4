/*
 * Shows the establishments in a horizontal pager beside a map, and keeps the pager, the map
 * marker, the distance label and the order builder pointing at the same establishment. initViews
 * loads every establishment from the service, hands the list to the adapter and selects the first
 * one after a delay. Later selections from a swipe, from the previous/next buttons or from
 * dismissing the map dialog all reach selectEstablishmentForAndCenterMapToIt, which records the
 * choice in newPreselectionOrderBuilder and moves the map marker. The establishments field and the
 * adapter's list are both read by position, so their indices are assumed to match.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.EstablishmentsPreselectionOrderPageAdapter;
import com.elvotia.apper_street.bind_views.views_group.BindLinearLayout;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderWhereMap;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderWhereMap_;
import com.elvotia.apper_street.fragments.establishments.CustomMapFragmentEstablishment;
import com.elvotia.apper_street.fragments.preselection_order.FragmentBasePreselectionOrder;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.utilities.ui.DefaultOnPageListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class NewFragmentEstablishments extends FragmentBasePreselectionOrder {

    @ViewById protected View vg_establishments, tv_distance_container, vg_delivery_takeaway;
    @ViewById protected BindLinearLayout vg_previous_establishment, vg_next_establishment;
    @ViewById protected ViewPager vp_establishments;
    @ViewById protected CirclePageIndicator pi_establishments;
    @ViewById protected TextView tv_distance;

    /**
     * Integer values read from resources with these names; they are passed to appearance lookups
     * instead of being used as Android resource ids.
     */
    @IntegerRes protected int text_to, color_background_id;

    @Bean protected EstablishmentsPreselectionOrderPageAdapter adapter;
    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    /**
     * List from establishmentService.getAll() in initViews; the dialogs and the next-button bound
     * read it, while the page callbacks read the adapter's list.
     */
    private List<Establishment> establishments;

    /**
     * Built once in initViews before setViewPagerFor, which passes it to the adapter so that
     * tapping a page opens the map dialog at that position.
     */
    private EstablishmentsPreselectionOrderPageAdapter.Listener mapPagerListener;
    /**
     * Created and added to fl_container_map_fragment in initViews; every marker update goes
     * through it, so it has to be set before any selection call.
     */
    private CustomMapFragmentEstablishment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built by the current appearance template.
        return appearance.getTemplate().newPreselectionOrderEstablishmentsFragment();
    }

    @AfterViews
    protected void initViews() {
        // Both navigation buttons derive their background from the same colour, using factors 0.75
        // and 0.65.
        vg_previous_establishment.setBackgroundColor(appearance.alterColorById(color_background_id,0.75));
        vg_next_establishment.setBackgroundColor(appearance.alterColorById(color_background_id,0.65));

        mapFragment = CustomMapFragmentEstablishment.getInstance();
        mapFragment.setOnMapClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showPopupSelectMap();
            }
        });
        addFragment(R.id.fl_container_map_fragment, mapFragment, false);

        // A ViewPager keeps this many pages on each side of the current one alive, so nearby pages
        // are not rebuilt during swipes.
        vp_establishments.setOffscreenPageLimit(5);
        // Must come before setViewPagerFor, which hands this listener to adapter.init.
        mapPagerListener = getMapPagerListener();

        establishments = establishmentService.getAll();
        setViewPagerFor(establishments);

        // The first establishment is selected 500 ms later through the delayed variant instead of
        // at once; with an empty list nothing is selected and the builder's establishment is left
        // unchanged.
        if(!establishments.isEmpty())
            selectEstablishmentForAndCenterMapToItWithDelay(establishments.get(0), true);
    }

    private void showPopupSelectMap() {
        DialogFragmentPreselectionOrderWhereMap fragment = new DialogFragmentPreselectionOrderWhereMap_();
        // The dialog opens at the pager's current item; on dismiss, the pager and the map move to
        // whatever position the dialog reports.
        int position = vp_establishments.getCurrentItem();
        fragment.bind(establishments, position, new DialogFragmentPreselectionOrderWhereMap.Listener(){

            @Override
            public void onDismiss(int position) {

                vp_establishments.setCurrentItem(position, true);
                // Selection is also called directly because setCurrentItem fires onPageSelected
                // only when the position actually changes, and dismissing on the same page would
                // otherwise leave the map untouched.
                selectEstablishmentForAndCenterMapToIt(adapter.getEstablishments().get(position), true);
            }
        });
        // Shown through the current navigation activity's support fragment manager.
        fragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * Same dialog flow as showPopupSelectMap, except that it opens at the position of the page the
     * adapter reports as tapped.
     */
    private EstablishmentsPreselectionOrderPageAdapter.Listener getMapPagerListener() {
        return new EstablishmentsPreselectionOrderPageAdapter.Listener() {
            @Override
            public void onClick(int position) {
                DialogFragmentPreselectionOrderWhereMap fragment = new DialogFragmentPreselectionOrderWhereMap_();
                fragment.bind(establishments, position, new DialogFragmentPreselectionOrderWhereMap.Listener() {

                    @Override
                    public void onDismiss(int position) {

                        vp_establishments.setCurrentItem(position, true);
                        selectEstablishmentForAndCenterMapToIt(adapter.getEstablishments().get(position), true);
                    }
                });
                fragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
            }
        };
    }

    private void setViewPagerFor(final List<Establishment> establishments) {
        // setAdapter takes whatever adapter.init returns after receiving the list, the false flag
        // and the map listener.
        vp_establishments.setAdapter(adapter.init(establishments, false, mapPagerListener));
        pi_establishments.setViewPager(vp_establishments);
        // The indicator is bound to the pager but stays hidden.
        pi_establishments.setVisibility(View.GONE);

        if(establishments.size() > 0) {
            // Only the distance label is filled for item 0 here; the map selection for it comes
            // from initViews.
            updateDistaceToEstablishment(adapter.getEstablishments().get(0));
        }

        // Swipes and the buttons' setCurrentItem calls both end up here, keeping the map, the
        // builder and the distance in step with the visible page.
        vp_establishments.addOnPageChangeListener(new DefaultOnPageListener (){
            @Override
            public void onPageSelected(int position) {
                Establishment establishment = adapter.getEstablishments().get(position);

                selectEstablishmentForAndCenterMapToIt(establishment, true);
                updateDistaceToEstablishment(establishment);
            }
        });

        vg_previous_establishment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int currentItem = vp_establishments.getCurrentItem();
                // The bounds checks make the buttons do nothing at the ends: with 3 items,
                // previous is ignored at 0 and next is ignored at 2 (size - 1).
                if(currentItem > 0)
                    vp_establishments.setCurrentItem(currentItem - 1);
            }
        });

        vg_next_establishment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int currentItem = vp_establishments.getCurrentItem();
                if(currentItem < establishments.size() - 1)
                    vp_establishments.setCurrentItem(currentItem + 1);
            }
        });
    }

    private void updateDistaceToEstablishment(Establishment establishment) {

        // The text is always set, but a distance of 0 or less hides the whole container: a value
        // of 0 hides it, while 1200 shows it.
        float distance = establishment.getDistanceInMetersFromCurrentUser();

        String distanceTxt = appearance.getTextById(text_to) + " " + appearance.getDistanceFormatted(distance);
        tv_distance.setText(distanceTxt);

        tv_distance_container.setVisibility(distance > 0? View.VISIBLE : View.GONE);
    }

    @UiThread(delay = 500)
    protected void selectEstablishmentForAndCenterMapToItWithDelay(Establishment establishment, boolean animate) {
        selectEstablishmentForAndCenterMapToIt(establishment, animate);
    }

    private void selectEstablishmentForAndCenterMapToIt(Establishment establishment, boolean animate) {

        // Records the choice in the order builder first, then replaces the previous marker with
        // this establishment's marker and centres the map on it.
        newPreselectionOrderBuilder.setEstablishment(establishment);

        mapFragment.addMarkerAndCenterMapOnItClearingPrevious(establishment, animate);
    }
}
