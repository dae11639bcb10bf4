/*
 * Lets the customer choose delivery or takeaway for an order and pick the establishment that will
 * serve it, shown as a swipeable pager beside a map. show() stores the zip code, zone and country,
 * which the delivery and takeaway flows then pass to establishmentService; each flow puts the
 * customer's earlier choice first in the returned list, fills the pager and selects an
 * establishment. Selecting records the mode in currentCustomer, stores the takeaway establishment
 * or the delivery address (also set on the shopping cart order) and centers the map on one marker.
 * Page swipes and map dialog dismissals go through the same selection path, and
 * hideAndResetValues() dims the views and clears the cart's choices.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.EstablishmentsPreselectionOrderPageAdapter;
import com.elvotia.apper_street.bind_views.views_group.BindLinearLayout;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode_;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderWhereMap;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderWhereMap_;
import com.elvotia.apper_street.fragments.establishments.CustomMapFragmentEstablishment;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.utilities.ui.DefaultOnPageListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentWhere extends FragmentBasePreselectionOrder {

    //VIEWS
    @ViewById protected View vg_establishments;
    /**
     * The delivery and takeaway buttons show the active mode by color: the themed color from
     * color_background_id for the active one, black_fabrica for the other.
     */
    @ViewById protected BindLinearLayout bt_delivery;
    @ViewById protected BindLinearLayout bt_takeaway;
    @ViewById protected BindLinearLayout bt_reservation;
    @ViewById protected BindLinearLayout bt_reservation2;
    @ViewById protected LinearLayout ll_reservation;
    @ViewById protected LinearLayout ll_reservation2;
    @ViewById protected TextView tv_reservation_title;
    @ViewById protected TextView tv_reservation_title2;
    @ViewById protected ViewPager vp_establishments;
    @ViewById protected CirclePageIndicator pi_establishments;
    @ViewById protected TextView tv_distance;
    @ViewById protected View tv_distance_container;
    @ViewById protected View vg_delivery_takeaway;

    /**
     * These integers are ids passed to appearance.getTextById, not the texts themselves.
     */
    @IntegerRes protected int text_to;
    @IntegerRes protected int text_not_takeaway;

    @Bean protected EstablishmentsPreselectionOrderPageAdapter adapter;
    @ColorRes protected int black_fabrica;
    /**
     * An id resolved through appearance.getColorById, not a color value.
     */
    @IntegerRes protected int color_background_id;

    //SET IN show()
    private String zipCodeSelected;
    /**
     * Java leaves these fields null until show() sets them, and both button flows read them.
     */
    private String zoneZipCodeSelected;
    private String countrySelected;
    /**
     * While true, the takeaway flow skips its map popup; only that flow sets it back to false,
     * after a non-empty list loads.
     */
    private boolean propagateChanges;

    //AUX
    private EstablishmentsPreselectionOrderPageAdapter.Listener mapPagerListener;
    /**
     * Either the instance kept by the child FragmentManager or a new one; initViews() decides
     * which.
     */
    private CustomMapFragmentEstablishment mapFragment;
    /**
     * The last list given to the pager, which is also the list handed to the map dialogs.
     */
    private List<Establishment> establishments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the appearance template rather than the inflater.
        return appearance.getTemplate().preselectionOrderWhereFragment();
    }

    @AfterViews
    protected void initViews() {
        // A view made again gets back the map that the child FragmentManager keeps.
        Object keptMap = getCurrentFragment(R.id.fl_container_map_fragment);
        mapFragment = keptMap != null ? (CustomMapFragmentEstablishment) keptMap : CustomMapFragmentEstablishment.getInstance();
        mapFragment.setOnMapClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alpha is 1 only after a list has loaded and 0.3 after a reset, so taps on the
                // dimmed map are ignored.
                if (vg_establishments.getAlpha() == 1f)
                    showPopupSelectMap();
            }
        });
        // A kept map is already attached, so adding it again would stack a second map fragment in
        // the container.
        if (keptMap == null)
            addFragment(R.id.fl_container_map_fragment, mapFragment, false);
        // Keeps up to five pages on each side of the current one alive while swiping.
        vp_establishments.setOffscreenPageLimit(5);

        mapPagerListener = getMapPagerListener();

        // This first reservation row stays hidden in every case; only ll_reservation2 can be
        // visible once the branches below run.
        ll_reservation.setVisibility(View.GONE);

        // A null or empty reservation URL hides both rows; otherwise both titles get the
        // configured text, or "RESERVAR MESA" when that text is null or empty.
        if(appearance.getBehaviour().getReservation_url() == null) {
            ll_reservation.setVisibility(View.GONE);
            ll_reservation2.setVisibility(View.GONE);
        }
        else if(appearance.getBehaviour().getReservation_url().equals("")) {
            ll_reservation.setVisibility(View.GONE);
            ll_reservation2.setVisibility(View.GONE);
        }
        else {
            String text  = appearance.getTextById(getResources().getInteger(R.integer.text_reservation));
            if(text == null)
                text = "RESERVAR MESA";
            else if(text.equals(""))
                text = "RESERVAR MESA";
            tv_reservation_title.setText(text);
            tv_reservation_title2.setText(text);
        }

        // In takeaway-only mode the two buttons are hidden and the takeaway list loads at once,
        // without scrolling.
        if (appearance.getBehaviour().isOnlyTakeaway()) {
            hideButtonsDeliveryAndTakeAway();
            bt_takeaway_onClick(false);
        } else {
            bt_delivery.setShapeColor(black_fabrica);
            bt_takeaway.setShapeColor(black_fabrica);

            // An expired preselection is cleared; a still valid one reloads whichever mode was
            // used last.
            if (!currentCustomer.isPreselectionOrderStillValid())
                hideAndResetValues();
            else {
                if (currentCustomer.wasLastTypeSelectedTakeaway())
                    bt_takeaway_onClick(false);
                else
                    bt_delivery_onClick(false);

                readjustButtonsSize();
            }
        }
    }

    public void show(String zipCodeSelected, String countrySelected, String zoneZipCode, boolean propagateChanges) {
        // show() can run before the view exists, so visibility is only changed when there is a
        // view.
        if (getView() != null)
            setVisibilityViews(true);

        this.propagateChanges = propagateChanges;
        this.zipCodeSelected = zipCodeSelected;
        this.countrySelected = countrySelected;
        this.zoneZipCodeSelected = zoneZipCode;

        //if we need to propagate changes in other fragments/views then; a view not made yet
        // reloads the last type itself
        if (propagateChanges && getView() != null) {
            if (currentCustomer.wasLastTypeSelectedTakeaway())
                bt_takeaway_onClick(false);
            else
                bt_delivery_onClick(false);
        }
    }

    /**
     * Does nothing when there is no view; otherwise it disables the views, removes the pager
     * listener so page clicks do nothing, dims the list and clears both cart choices.
     */
    public void hideAndResetValues() {
        if (getView() != null) {
            setVisibilityViews(false);
            bt_delivery.setShapeColor(black_fabrica);
            bt_takeaway.setShapeColor(black_fabrica);
            adapter.setListener(null);
            vg_establishments.setAlpha(0.3f);
            tv_distance_container.setAlpha(0.3f);

            //We clear the establishments selected in the shoppingCart
            shoppingCart.clearEstablishmentTakeaway();
            shoppingCart.clearAddressDelivery();

            // Unlike the other methods, this one checks listener for null before calling it.
            if (listener != null)
                listener.hideWhenView();
        }
    }

    @Click
    protected void bt_delivery() {
        bt_delivery_onClick(true);
    }

    /**
     * performScroll is true only for a tap on the button; the reloads from initViews() and show()
     * pass false.
     */
    private void bt_delivery_onClick(final boolean performScroll){
        listener.hideKeyboard();

        establishmentService.getEstablishmentsDeliveryForZipCodeZoneAndCountry(zipCodeSelected, zoneZipCodeSelected, countrySelected, new Establishments.Callback<List<Establishment>>() {
            @Override
            public void onComplete(List<Establishment> establishmentsList) {

                //If no establishment supports the zip code we show a popup
                Establishment establishmentForZipCode = currentCustomer.getCurrentSelectedEstablishmentForDelivery();

                boolean hasRestaurant = false;
                // With an empty result, every establishment's supported zip codes are scanned and
                // the last match wins; with no match, the dialog appears and nothing else changes.
                // Example: the service returns [] but B lists the selected zip, so the list
                // becomes [B].
                if(establishmentsList.isEmpty()) {
                    for(Establishment est : establishmentService.getAll()) {
                        for(Establishment.SupportedZipCode zip : est.getSupportedZipCodes()) {
                            if(zip.getZipCode().equals(zipCodeSelected)) {
                                hasRestaurant = true;
                                establishmentForZipCode = est;
                            }
                        }
                    }
                    if(!hasRestaurant) {
                        DialogFragmentNoRestaurantsZipCode fragment = new DialogFragmentNoRestaurantsZipCode_();
                        fragment.show(getChildFragmentManager(), "tag");
                        return;
                    }
                }

                Establishment establishment;
                // If the scan found nothing, the earlier delivery choice goes to the front.
                // remove() relies on Establishment.equals, and the add happens even when nothing
                // was removed.
                if(!hasRestaurant) {
                    establishment = currentCustomer.getCurrentSelectedEstablishmentForDelivery();
                } else {
                    establishment = establishmentForZipCode;
                }
                if (establishment != null) {
                    establishmentsList.remove(establishment);
                    establishmentsList.add(0, establishment);
                }

                // Stored so the map dialogs open on the same list the pager shows.
                establishments = establishmentsList;

                bt_delivery.setShapeColor(appearance.getColorById(color_background_id));
                bt_takeaway.setShapeColor(black_fabrica);

                adapter.setListener(mapPagerListener);
                vg_establishments.setAlpha(1f);
                tv_distance_container.setAlpha(1f);

                setViewPagerFor(establishmentsList);
                // For delivery, the address is only recorded when this delayed call runs, 500 ms
                // later.
                selectEstablishmentForAndCenterMapToItWithDelay(establishmentsList.get(0), false, false);
                if (performScroll)
                    listener.performScrollDown();
            }
        });
    }

    @Click
    protected void bt_takeaway() {
        bt_takeaway_onClick(true);
    }

    private void bt_takeaway_onClick(final boolean performScroll) {
        listener.hideKeyboard();

        establishmentService.getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser(zipCodeSelected, countrySelected, new Establishments.Callback<List<Establishment>>() {
            @Override
            public void onComplete(List<Establishment> establishmentsList) {
                // An empty takeaway list only shows a toast, so the buttons, pager and cart keep
                // their earlier state.
                if (establishmentsList.isEmpty()) {
                    customToast.show(appearance.getTextById(text_not_takeaway));
                    return;
                }
                else {
                    //set the establishment at first
                    Establishment establishment = currentCustomer.getCurrentSelectedEstablishmentForTakeaway();
                    if (establishment != null) {
                        establishmentsList.remove(establishment);
                        establishmentsList.add(0, establishment);
                    }
                    // The one chosen before, else the nearest, becomes the order's takeaway
                    // establishment before the pager is built.
                    selectEstablishmentForAndCenterMapToIt(establishmentsList.get(0), false, true);

                    establishments = establishmentsList;

                    bt_delivery.setShapeColor(black_fabrica);
                    bt_takeaway.setShapeColor(appearance.getColorById(color_background_id));
                    adapter.setListener(mapPagerListener);
                    vg_establishments.setAlpha(1f);
                    tv_distance_container.setAlpha(1f);
                    setViewPagerFor(establishmentsList);
                    // Repeats the selection after 500 ms to center the map again once the pager
                    // has been built.
                    selectEstablishmentForAndCenterMapToItWithDelay(establishmentsList.get(0), false, true);

                    // The picker opens by itself only on a user-driven load with more than one
                    // establishment to choose from.
                    if (!propagateChanges && FragmentWhere.this.establishments.size() > 1)
                        showPopupSelectMap();

                    propagateChanges = false;

                    if (performScroll)
                        listener.performScrollDown();
                }
            }
        });
    }

    @Click
    protected void bt_reservation() {
        // Both reservation buttons run the same handler, which never reads performScroll.
        bt_reservation_onClick(false);
    }

    @Click
    protected void bt_reservation2() {
        bt_reservation_onClick(false);
    }

    private void bt_reservation_onClick(final boolean performScroll){
        listener.hideKeyboard();

        // The URL opens through ACTION_VIEW. When no app can handle it, the exception is only
        // logged and the user sees nothing.
        Intent myIntent = null;
        try {
            String url = appearance.getBehaviour().getReservation_url();
            myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    /// PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////////////////

    private EstablishmentsPreselectionOrderPageAdapter.Listener getMapPagerListener() {
        // A tap on a pager page opens the map dialog on the full list at that position. On
        // dismiss, the pager and the selection follow the chosen position, using the last recorded
        // mode.
        return new EstablishmentsPreselectionOrderPageAdapter.Listener() {
            @Override
            public void onClick(int position) {
                DialogFragmentPreselectionOrderWhereMap fragment = new DialogFragmentPreselectionOrderWhereMap_();
                fragment.bind(establishments, position, new DialogFragmentPreselectionOrderWhereMap.Listener() {
                    @Override
                    public void onDismiss(int position) {
                        vp_establishments.setCurrentItem(position, true);
                        selectEstablishmentForAndCenterMapToIt(adapter.getEstablishments().get(position), true, currentCustomer.wasLastTypeSelectedTakeaway());
                    }
                });
                // Shown with the activity's fragment manager, not this fragment's child manager.
                fragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
            }
        };
    }

    private void setViewPagerFor(List<Establishment> establishments) {
        // adapter.init(...) returns the adapter, so it is configured and attached in one step.
        vp_establishments.setAdapter(adapter.init(establishments, false, mapPagerListener));
        pi_establishments.setViewPager(vp_establishments);
        // The page indicator only appears when there are at least two establishments.
        pi_establishments.setVisibility(establishments.size() > 1 ? View.VISIBLE : View.GONE);
        // Shows the distance for the first page now, because onPageSelected does not fire for the
        // starting page.
        if (establishments.size() > 0)
            updateDistaceToEstablishment(adapter.getEstablishments().get(0));

        // The listener of an earlier list is dropped, so each page change is handled once.
        vp_establishments.clearOnPageChangeListeners();
        vp_establishments.addOnPageChangeListener(new DefaultOnPageListener() {
            @Override
            public void onPageSelected(int position) {
                Establishment establishment = adapter.getEstablishments().get(position);
                selectEstablishmentForAndCenterMapToIt(establishment, true, currentCustomer.wasLastTypeSelectedTakeaway());
                updateDistaceToEstablishment(establishment);
            }
        });
    }

    private void updateDistaceToEstablishment(Establishment establishment) {
        // A distance of zero or less hides the container, although the text is still set.
        float distance = establishment.getDistanceInMetersFromCurrentUser();

        String distanceTxt = appearance.getTextById(text_to) + " ";
        distanceTxt += appearance.getDistanceFormatted(distance);

        tv_distance.setText(distanceTxt);
        tv_distance_container.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * AndroidAnnotations posts this call to the UI thread after 500 ms, so it runs after the pager
     * has been laid out.
     */
    @UiThread(delay = 500)
    protected void selectEstablishmentForAndCenterMapToItWithDelay(Establishment establishment, boolean animate, boolean forTakeaway) {
        selectEstablishmentForAndCenterMapToIt(establishment, animate, forTakeaway);
    }

    private void selectEstablishmentForAndCenterMapToIt(Establishment establishment, boolean animate, boolean forTakeaway) {
        // The mode is recorded first, so later calls to wasLastTypeSelectedTakeaway() (pager
        // swipes, dialog dismissals) reuse it.
        currentCustomer.typeSelectedTakeaway(forTakeaway);

        if (forTakeaway) {
            // Stamps the zip code in use at the time onto the chosen establishment.
            establishment.setZipCodeSetWhenCustomerChoseThisForTakeaway(zipCodeSelected);
            currentCustomer.setCurrentSelectedEstablishmentForTakeaway(establishment);
        } else {
            Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
            // An address not yet created (no id, not saved locally either) is replaced by a fresh
            // one built from the selected zip code and country.
            if (address == null || !address.isAlreadyCreated()) {
                address = new Address();
                address.setZipCode(zipCodeSelected);
                address.setCountry(countrySelected);
            }
            // A reused address keeps its own zip code and country, but its establishment and zone
            // are overwritten with the current choice.
            address.setAssociatedEstablishment(establishment);
            address.setZoneZipCode(zoneZipCodeSelected);
            currentCustomer.setCurrentSelectedAddressForDelivery(address);
            shoppingCart.getOrder().setAddressDelivery(address);
        }

        // Earlier markers are cleared, so the map only ever shows the selected establishment.
        mapFragment.addMarkerAndCenterMapOnItClearingPrevious(establishment, animate);
        listener.showWhenView();
    }

    @Override
    protected void setVisibilityViews(boolean visibility) {
        // Besides the base class's visibility change, every view in the tree is enabled or
        // disabled to match.
        super.setVisibilityViews(visibility);
        enableDisableView(getView(), visibility);
    }

    /**
     * Walks the tree depth-first, setting the same flag on the view and on each of its
     * descendants.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;
            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * After 500 ms, both buttons get a height equal to the delivery button's width, which makes
     * them square. If the width is still 0 because the button has not been measured, nothing
     * changes and there is no retry.
     */
    private void readjustButtonsSize() {
        bt_delivery.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = bt_delivery.getMeasuredWidth();
                if (width != 0) {
                    bt_delivery.getLayoutParams().height = width;
                    bt_takeaway.getLayoutParams().height = width;

                    bt_delivery.requestLayout();
                    bt_takeaway.requestLayout();
                }
            }
        }, 500);
    }

    /**
     * Opens on the page the pager currently shows, and on dismiss it moves the pager and the
     * selection to the picked position.
     */
    private void showPopupSelectMap() {
        DialogFragmentPreselectionOrderWhereMap fragment = new DialogFragmentPreselectionOrderWhereMap_();
        fragment.bind(establishments, vp_establishments.getCurrentItem(), new DialogFragmentPreselectionOrderWhereMap.Listener() {
            @Override
            public void onDismiss(int position) {
                vp_establishments.setCurrentItem(position, true);
                selectEstablishmentForAndCenterMapToIt(adapter.getEstablishments().get(position), true, currentCustomer.wasLastTypeSelectedTakeaway());
            }
        });
        fragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
    }

    public void hideButtonsDeliveryAndTakeAway() {
        // Hides the container that holds both mode buttons.
        vg_delivery_takeaway.setVisibility(View.GONE);
    }



}
