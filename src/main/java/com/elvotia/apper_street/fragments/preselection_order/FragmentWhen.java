/*
 * A fragment where the customer chooses whether an order is placed now or later, and which writes
 * that choice, with the day, hour and hour id, into shoppingCart. Picking now shows an estimated
 * time, from the takeaway establishment or from the delivery zone of the selected address. Picking
 * later defaults to the first available day and its first hour, then opens a dialog to change
 * them. show and hide toggle the section, and each toggle goes through setVisibilityViews, which
 * rebuilds the now/later selector and resets the info views. For this reason vg_now or vg_later
 * must run after it to restore the right state.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderChooseDayHour;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderChooseDayHour_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentWhen extends FragmentBasePreselectionOrder {

    @Bean
    protected Establishments establishments;

    @ViewById
    protected BindFormEditText et_date;

    @ViewById
    protected View vg_aux_info_now;

    @ViewById
    protected View vg_change_date;

    @ViewById
    protected View vg_date;

    @ViewById
    protected ExclusiveOptionView eov_when;

    @ViewById
    protected TextView tv_now_info;

    /**
     * These hold text ids passed to appearance.getTextById, not the texts themselves; they are
     * read from integer resources when the fragment is created.
     */
    @IntegerRes
    protected int text_not_order_now, text_time_for_take_away, text_when_want_order,
            text_now, text_later;


    /**
     * They match the order in which setUpExclusiveOptionEstablishments adds the labels: now first,
     * then later.
     */
    private final static int INDEX_NOW = 0, INDEX_LATER = 1;
    /**
     * Only the dialog's dismiss callback sets these; updateDayAndHour writes to the cart but not
     * here, so the dialog reopens with the last dialog choice, or null before any.
     */
    private String daySelected, hourSelected;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout comes from the appearance template, so the inflater and container go unused.
        return appearance.getTemplate().preselectionOrderWhenFragment();
    }

    @AfterViews
    protected void initViews() {
        // When the preselection is no longer valid, the selector is built non-clickable and
        // neither option is applied.
        if (currentCustomer.isPreselectionOrderStillValid()) {
            setVisibilityViews(true);
            // Now is applied only when the cart prefers it and it is currently possible; otherwise
            // later is applied.
            if (shoppingCart.orderNow() && shoppingCart.canOrderNow())
                vg_now();
            else
                vg_later();
        } else
            setVisibilityViews(false);
    }

    public void show() {
        if (getView() != null) {
            setVisibilityViews(true);
            List<String> days = shoppingCart.getAvailableDays();
            // With no days left, now is applied even if it cannot be ordered; vg_now then shows
            // the not-available text and blocks the start.
            if (days.size() == 0)
                vg_now();
            else {
                boolean isNow = shoppingCart.canOrderNow() && shoppingCart.orderNow();
                if (isNow)
                    vg_now();
                else
                    vg_later();
            }
        }
    }

    public void hide() {
        if (getView() != null)
            setVisibilityViews(false);
    }


    /**
     * vg_date is shown in place of the now text; the start is allowed before any day is picked.
     */
    private void vg_later() {
        eov_when.setSelectedItem(FragmentWhen.INDEX_LATER);
        shoppingCart.setOrderNow(false);
        vg_aux_info_now.setVisibility(View.VISIBLE);
        showNowLabelInfo(false, "");
        listener.canStartOrder(true);

        List<String> days = shoppingCart.getAvailableDays();

        if (days.size() > 0) {
            String day = days.get(0);
            List<String> hours = shoppingCart.getAvailableHoursByDay(day, shoppingCart.isForTakeAway());
            // The first hour is taken without checking the list, so each listed day needs at least
            // one hour.
            updateDayAndHour(day, hours.get(0));
        }
    }

    @Click
    protected void vg_change_date() {
        // Only opens while the views are active, so hidden or non-clickable state never opens the
        // dialog.
        if (areViewActives()) {
            DialogFragmentPreselectionOrderChooseDayHour dialog = new DialogFragmentPreselectionOrderChooseDayHour_();
            dialog.bind(daySelected, hourSelected, false);
            dialog.setOnDismissListener(new DialogFragmentPreselectionOrderChooseDayHour.Listener() {
                @Override
                public void onDismiss(String aDaySelected, String aHourSelected) {
                    // Keeping the choice here makes the next dialog start from it.
                    daySelected = aDaySelected;
                    hourSelected = aHourSelected;
                    updateDayAndHour(daySelected, hourSelected);
                }
            });
            dialog.show(getChildFragmentManager(), "vg_aux_info_now");
        }
    }

    private void vg_now() {
        eov_when.setSelectedItem(FragmentWhen.INDEX_NOW);

        // The cart's orderNow flag is left as it was, and the start stays blocked until later is
        // picked.
        if (!shoppingCart.canOrderNow()) {
            showNowLabelInfo(true, appearance.getTextById(text_not_order_now));
            listener.canStartOrder(false);
        } else {
            listener.canStartOrder(true);
            shoppingCart.setOrderNow(true);

            vg_aux_info_now.setVisibility(View.GONE);

            // A missing takeaway establishment gives an empty time, which showTimeLabel ignores.
            if (currentCustomer.wasLastTypeSelectedTakeaway())
                showTimeLabel(currentCustomer.getCurrentSelectedEstablishmentForTakeaway() == null ? "" : currentCustomer.getCurrentSelectedEstablishmentForTakeaway().getTakeAwayTime());
            else
                loadDeliveryZoneTimeForCurrentSelectedZone();
        }
    }

    private void loadDeliveryZoneTimeForCurrentSelectedZone() {
        Establishment establishment = currentCustomer.getCurrentSelectedEstablishmentForDelivery();
        Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
        String deliveryZoneTime = establishments.getDeliveryZoneTime(establishment, address);
        showTimeLabel(deliveryZoneTime);
    }

    private void showTimeLabel(String time) {
        // An empty time leaves the label as it was. Otherwise "__" is replaced, e.g. a template
        // "ready in __" with "20 min" gives "ready in 20 min".
        if (!TextUtils.isEmpty(time)) {
            vg_aux_info_now.setVisibility(View.VISIBLE);
            showNowLabelInfo(true, appearance.getTextById(text_time_for_take_away).replace("__", time));
        }
    }

    private void showNowLabelInfo(boolean show, String text) {
        // The container is shown in both cases; the text and the date row are mutually exclusive
        // inside it.
        vg_aux_info_now.setVisibility(View.VISIBLE);
        if (show) {
            tv_now_info.setText(text);
            tv_now_info.setVisibility(View.VISIBLE);
            vg_date.setVisibility(View.GONE);
        } else {
            tv_now_info.setVisibility(View.GONE);
            vg_date.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the chosen day and hour in the shopping cart and shows the formatted date.
     */
    private void updateDayAndHour(String day, String hour) {
        shoppingCart.setDay(day);
        shoppingCart.setHour(hour);
        // An id of 0 is treated as no match, so the cart keeps its previous hour id.
        int timeID = shoppingCart.getIdForTimeSelected(day, hour);
        if (timeID != 0)
            shoppingCart.setHourId(timeID);
        // The formatted text is read from the cart, so it must come after setDay and setHour.
        et_date.setText(shoppingCart.getDateTimeFormatted());
    }

    @Override
    protected void setVisibilityViews(boolean visible) {
        super.setVisibilityViews(visible);
        // Rebuilding the selector on each change also lets it switch between clickable and
        // read-only.
        setUpExclusiveOptionEstablishments(visible);

    }

    private void setUpExclusiveOptionEstablishments(boolean clicable) {
        String nameSection = appearance.getTextById(text_when_want_order);
        List<String> values = new ArrayList<>();
        values.add(appearance.getTextById(text_now).toUpperCase());
        values.add(appearance.getTextById(text_later).toUpperCase());
        ExclusiveOptionView.ValueListener valueListener = null;

        vg_aux_info_now.setVisibility(View.GONE);
        // This shows the date row and hides the now text, and it makes the container visible
        // again.
        showNowLabelInfo(false, "");

        if (clicable) {
            valueListener = new ExclusiveOptionView.ValueListener() {
                @Override
                public void onSelected(View view, int position, String nameValue) {
                    if (position == INDEX_NOW)
                        vg_now();
                    else {
                        // Later is applied only when days exist, and the dialog opens right after
                        // the defaults are set.
                        if(shoppingCart.getAvailableDays().size() > 0) {
                            vg_later();
                            vg_change_date();
                        }else
                        {
                            Toast.makeText(getActivity(),"No ha horarios disponibles",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            vg_aux_info_now.setVisibility(View.VISIBLE);
        }
        // The selector starts at index 0, now, and is disabled when not clickable; callers then
        // select the real option through vg_now or vg_later.
        eov_when.bindValues(nameSection, values, 0, valueListener, !clicable);
    }
}
