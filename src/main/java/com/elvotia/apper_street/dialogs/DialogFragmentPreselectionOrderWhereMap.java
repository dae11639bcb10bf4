/*
 * Shows the given establishments in a swipeable pager over a map, and keeps the map marker and the
 * distance label in step with the page shown. bind must run before the view is created, because
 * init reads the list and position it stores. init places the map fragment and sets up the pager,
 * and after a short delay jumps to the bound position. The last page the user settled on is
 * reported to the listener when the dialog is dismissed.
 */
package com.elvotia.apper_street.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.EstablishmentsPreselectionOrderPageAdapter;
import com.elvotia.apper_street.fragments.establishments.CustomMapFragmentEstablishment;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.utilities.ui.DefaultOnPageListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * This dialog shows a ViewPager to select an establishment to show in the map.
 */
@EFragment
public class DialogFragmentPreselectionOrderWhereMap extends BlurDialogFragment {

    /**
     * These attributes will be filled automatically.
     */
    @Bean
    protected EstablishmentsPreselectionOrderPageAdapter adapter;
    @ViewById
    protected ViewPager vp_establishments;
    @ViewById
    protected CirclePageIndicator pi_establishments;
    @ViewById
    protected TextView tv_distance;
    @ViewById
    protected View tv_distance_container;
    /**
     * Holds a text id that is resolved through appearance.getTextById, not shown as a number.
     */
    @IntegerRes
    protected int text_to;

    private Listener listener;
    private List<Establishment> establishments;
    private CustomMapFragmentEstablishment mapFragment;
    /**
     * Starts as the bound position and then follows every page change.
     */
    private int positionSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog; only the close control does.
        setCancelable(false);

        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);

        return appearance.getTemplate().preselectionOrderWhereMapFragment();
    }

    @AfterViews
    protected void init() {

        // Inject the Map Fragment
        mapFragment = CustomMapFragmentEstablishment.getInstance();
        // The map lives in a child fragment placed into the layout's container, so it is removed
        // along with this dialog.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container_map_fragment, mapFragment).commit();

        // Setup the pager adapter
        vp_establishments.setOffscreenPageLimit(5);
        // Keeps up to five pages on each side of the current page alive, so nearby establishment
        // pages are not rebuilt while swiping.
        setViewPagerFor(establishments);
    }

    public void bind(final List<Establishment> aEstablishments, final int position, final Listener aListener) {
        this.establishments = aEstablishments;
        this.positionSelected = position;
        this.listener = aListener;
    }

    private void setViewPagerFor(final List<Establishment> establishments) {

        vp_establishments.setAdapter(adapter.init(establishments, true, null));
        pi_establishments.setViewPager(vp_establishments);
        // The dot indicator is hidden when there is only one establishment or none.
        pi_establishments.setVisibility(establishments.size() > 1 ? View.VISIBLE : View.GONE);

        // With an empty list, the distance label keeps whatever the layout shows.
        if (establishments.size() > 0) {
            updateDistaceToEstablishment(adapter.getEstablishments().get(0));
        }

        // Each settled page moves the marker, opens its info window and refreshes the distance.
        vp_establishments.addOnPageChangeListener(new DefaultOnPageListener() {
            @Override
            public void onPageSelected(int position) {
                positionSelected = position;
                Establishment establishment = adapter.getEstablishments().get(position);
                mapFragment.addMarkerAndCenterMapOnItClearingPrevious(establishment, true);
                mapFragment.showMarkerInfoWindowAndNavigationControls();
                updateDistaceToEstablishment(establishment);
            }
        });

        selectPage();
    }

    /**
     * Builds the text as the localised word, a space, then the formatted distance. A distance of 0
     * or less hides the whole container.
     */
    private void updateDistaceToEstablishment(Establishment establishment) {
        float distanceInMetersFromCurrentUser = establishment.getDistanceInMetersFromCurrentUser();
        String text_to_provider = appearance.getTextById(text_to);
        String distanceFormatted = appearance.getDistanceFormatted(distanceInMetersFromCurrentUser);
        String distanceTxt = text_to_provider + " " + distanceFormatted;
        tv_distance.setText(distanceTxt);

        tv_distance_container.setVisibility(distanceInMetersFromCurrentUser > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Delayed by 300 ms on the UI thread so the pager and the map fragment have had time to set
     * up. The marker is also placed directly, so the map is centred even if the pager was already
     * on that page.
     */
    @UiThread(delay = 300)
    protected void selectPage() {
        vp_establishments.setCurrentItem(positionSelected, true);
        mapFragment.addMarkerAndCenterMapOnItClearingPrevious(adapter.getEstablishments().get(positionSelected), true);
        mapFragment.showMarkerInfoWindowAndNavigationControls();
    }

    @Click
    protected void vg_close_dialog_selected_establishment() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Any exception from the listener, including a NullPointerException when no listener was
        // bound, is printed, so super.onDismiss still runs.
        try {
            listener.onDismiss(positionSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDismiss(dialog);
    }

    public interface Listener {
        void onDismiss(int position);
    }
}
