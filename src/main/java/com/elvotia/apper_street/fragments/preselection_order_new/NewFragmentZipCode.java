/*
 * Delivery where step: the user types a zip code or picks a saved address, and on next the input
 * becomes an address tied to an establishment. onNextStep returns a Single that does its work when
 * subscribed. A saved address goes straight to the zone or establishment lookup. A typed code
 * first gets a country, with a dialog when several countries match. selectZone settles the zone,
 * asking when there is a choice. selectEstablishment then finds an establishment and writes the
 * address and establishment into the builder. Each branch ends in one onSuccess once its dialog is
 * answered or the service calls back.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode_;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings_;
import com.elvotia.apper_street.fragments.preselection_order.FragmentBasePreselectionOrder;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Delivery step of the new preselection: a typed zip code or a saved address. On "next" the
 * country and zone are resolved (asking when there is a choice) and the nearest establishment that
 * delivers there goes into the builder with the address.
 */
@EFragment
public class NewFragmentZipCode
        extends FragmentBasePreselectionOrder
        implements NewFragmentHostPreselectionOrder.Listener {

    @ViewById protected View vg_zip_root, vg_zip_code, vg_addresses, bt_load_addresses;
    @ViewById protected BindFormEditText et_zip_code;
    @ViewById protected TextView tv_title_info, tv_code_country, bt_switch_layout, tv_alias_address;

    @IntegerRes protected int text_only_takeaway_many_restaurants, text_only_takeaway_one_restaurant,
            text_select_where, text_conf_order, text_eg, text_invalid_zip_code, color_background_id,
            text_select_country_order, text_select_zone_zip_code, text_other, text_select_address_order,
            text_new_address, text_load_address, text_input_zip_code, text_your_address, text_my_addresses,
            text_type_zipcode_or_go_to_your_addresses, text_select_address_or_type_zipcode;

    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().newPreselectionOrderZipCodeFragment();
    }

    @AfterViews
    protected void initViews() {
        List<Establishment> establishments = establishmentService.getAll();
        // The hint uses the first known establishment's zip code, or a fixed example code when
        // there are none.
        String aZipCode = establishments != null && !establishments.isEmpty() ? establishments.get(0).getZipCode() : "28001";
        et_zip_code.getEditText().setHint(appearance.getTextById(text_eg) + " " + aZipCode);

        // The switch button is offered only when the customer has saved addresses.
        bt_switch_layout.setVisibility(currentCustomer.hasAddress() ? View.VISIBLE : View.GONE);
        Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
        // Starts on the saved-address layout only when the current delivery address exists and has
        // a positive id; otherwise it starts on the zip code input.
        switchLayouts(address != null && address.getId() > 0);

        if (appearance.getBehaviour().isOnlyTakeaway()) {
            // Example: with two establishments, the many-restaurants text is shown.
            int textId = establishments.size() > 1 ? text_only_takeaway_many_restaurants : text_only_takeaway_one_restaurant;
            tv_title_info.setText(appearance.getTextById(textId));
            // In takeaway-only mode every input and the switch button are hidden, leaving only the
            // info text.
            vg_zip_code.setVisibility(View.GONE);
            vg_addresses.setVisibility(View.GONE);
            bt_switch_layout.setVisibility(View.GONE);
        }
    }

    @Click
    protected void tv_alias_address() {
        // Tapping the shown alias opens the same address picker.
        bt_load_addresses();
    }

    @Click
    protected void bt_load_addresses() {
        // The picked name is resolved back to an address, made the current delivery address and
        // shown as the alias.
        new DialogFragmentStrings_().bind(currentCustomer.getAddressesNames(), text_select_address_order, 0)
                .setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
                    @Override
                    public void onItemClick(String addressName) {
                        currentCustomer.setCurrentSelectedAddressForDelivery(currentCustomer.getAddressByAddressName(addressName));
                        tv_alias_address.setText(addressName);
                    }
                })
                .show(getChildFragmentManager(), "ZipCodeTag");
    }

    @Click
    protected void bt_switch_layout() {
        // The typed code is cleared, so a stale code is not read after switching back to the
        // input.
        system.hideKeyboard(et_zip_code.getEditText());
        et_zip_code.setText("");
        // Toggles whichever layout is showing.
        switchLayouts(vg_addresses.getVisibility() != View.VISIBLE);
    }

    private void switchLayouts(boolean visibleAddresses) {
        vg_zip_code.setVisibility(visibleAddresses ? View.GONE : View.VISIBLE);
        vg_addresses.setVisibility(visibleAddresses ? View.VISIBLE : View.GONE);
        // The button text names the layout the user can switch to, not the current one.
        bt_switch_layout.setText(appearance.getTextById(visibleAddresses ? text_new_address : text_load_address));
        if (visibleAddresses) {
            tv_title_info.setText(appearance.getTextById(text_select_address_or_type_zipcode));
            Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
            // With no current address, this is reached only through the switch button, which is
            // visible only when the customer has addresses. It falls back to the address at the
            // customer's selected position and stores it as current.
            if (address == null) {
                address = currentCustomer.getAddresses().get(currentCustomer.getPositionCurrentAddressSelected());
                currentCustomer.setCurrentSelectedAddressForDelivery(address);
            }
            tv_alias_address.setText(address.getAddressName());
        } else {
            tv_title_info.setText(appearance.getTextById(currentCustomer.hasAddress() ? text_type_zipcode_or_go_to_your_addresses : text_input_zip_code));
        }
    }

    /**
     * Emits true once the zip code (or the saved address) has an establishment that delivers
     * there; false when the input is empty, the zone is "other" or no establishment serves it.
     */
    @Override
    public Single<Boolean> onNextStep() {
        // Nothing runs until the host subscribes; each subscription repeats the whole check.
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(final SingleSubscriber<? super Boolean> subscriber) {
                system.hideKeyboard(et_zip_code.getEditText());
                // When the saved-address layout is showing, it takes precedence over any typed
                // text.
                if (vg_addresses.getVisibility() == View.VISIBLE) {
                    Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
                    // The zone comes from the address's selected zone name, otherwise from its
                    // stored zone zip code; when both are missing, selectZone resolves it.
                    String zone = address.getZoneSelected() != null ? address.getZoneSelected().getName() : address.getZoneZipCode();
                    if (zone == null)
                        selectZone(address.getZipCode(), address.getCountry(), subscriber);
                    else
                        selectEstablishment(address.getZipCode(), address.getCountry(), zone, subscriber);
                    return;
                }

                // Trimmed, so an input of only spaces counts as empty.
                final String zipCode = et_zip_code.getEditableText().toString().trim();
                if (zipCode.isEmpty()) {
                    customToast.show(text_invalid_zip_code);
                    subscriber.onSuccess(false);
                    return;
                }
                // Several matching countries lead to a dialog; one match is used directly; no
                // match falls back to the device country from system.getCountry().
                List<String> countries = establishmentService.getCountriesForZipCodeIfSupported(zipCode);
                if (countries.size() > 1) {
                    DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(countries, text_select_country_order, color_background_id);
                    // Not cancelable, because dismissing it without a pick would leave the Single
                    // without a result.
                    dialog.setCancelable(false);
                    dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
                        @Override
                        public void onItemClick(String countryName) {
                            selectZone(zipCode, countryName, subscriber);
                        }
                    });
                    dialog.show(getChildFragmentManager(), "ZipCodeTag");
                } else {
                    selectZone(zipCode, countries.isEmpty() ? system.getCountry() : countries.get(0), subscriber);
                }
            }
        });
    }

    /**
     * As in the old zip code step, the zone is asked only for two or more zones, or for one
     * non-empty zone that differs from the zip code; "other" means no restaurant serves it.
     */
    private void selectZone(final String zipCode, final String countryName, final SingleSubscriber<? super Boolean> subscriber) {
        List<String> zonesNames = establishmentService.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
        // Example with zip "12345": zones ["12345"] or [""] need no question and continue with
        // that zone; ["North"] or ["North", "South"] open the dialog; an empty list continues with
        // zone "".
        boolean choose = zonesNames.size() > 1
                || (zonesNames.size() == 1 && !TextUtils.isEmpty(zonesNames.get(0)) && !zonesNames.get(0).equalsIgnoreCase(zipCode));
        if (!choose) {
            selectEstablishment(zipCode, countryName, zonesNames.isEmpty() ? "" : zonesNames.get(0), subscriber);
            return;
        }
        final String otherZone = appearance.getTextById(text_other);
        // The localized "other" entry is appended, so the returned list must be modifiable.
        zonesNames.add(otherZone);
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(zonesNames, text_select_zone_zip_code, color_background_id);
        // Also not cancelable, so the subscriber gets its result from a click.
        dialog.setCancelable(false);
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(String zoneZipCode) {
                // Choosing "other" (compared ignoring case) shows the no-restaurants dialog and
                // ends the step with false.
                if (zoneZipCode.equalsIgnoreCase(otherZone)) {
                    new DialogFragmentNoRestaurantsZipCode_().show(getChildFragmentManager(), "tag");
                    subscriber.onSuccess(false);
                } else {
                    selectEstablishment(zipCode, countryName, zoneZipCode, subscriber);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "ZoneZipCodeTag");
    }

    /**
     * Takes the nearest establishment delivering to the zip code and zone; with none, any
     * establishment listing the zip code, as the old where step does.
     */
    private void selectEstablishment(final String zipCode, final String countryName, final String zone, final SingleSubscriber<? super Boolean> subscriber) {
        establishmentService.getEstablishmentsDeliveryForZipCodeZoneAndCountry(zipCode, zone, countryName, new Establishments.Callback<List<Establishment>>() {
            @Override
            public void onComplete(List<Establishment> establishmentsList) {
                // The first entry of the service's list is used when the list is not empty.
                Establishment establishment = establishmentsList.isEmpty() ? null : establishmentsList.get(0);
                // Fallback: the last establishment from getAll whose supported zip codes contain
                // exactly this code wins, since later matches overwrite earlier ones. The zone and
                // country play no part in this search.
                if (establishment == null)
                    for (Establishment est : establishmentService.getAll())
                        for (Establishment.SupportedZipCode zip : est.getSupportedZipCodes())
                            if (zip.getZipCode().equals(zipCode))
                                establishment = est;
                // No establishment at all: the user is told, and the step reports false.
                if (establishment == null) {
                    new DialogFragmentNoRestaurantsZipCode_().show(getChildFragmentManager(), "tag");
                    subscriber.onSuccess(false);
                    return;
                }

                // A saved address is reused only when that layout is showing and its id is
                // non-zero. Otherwise a new address carrying just the zip code and country is
                // built.
                Address address = vg_addresses.getVisibility() == View.VISIBLE ? currentCustomer.getCurrentSelectedAddressForDelivery() : null;
                if (address == null || address.getId() == 0) {
                    address = new Address();
                    address.setZipCode(zipCode);
                    address.setCountry(countryName);
                }
                // The establishment and zone are written onto the address itself, as well as the
                // establishment into the builder.
                address.setAssociatedEstablishment(establishment);
                address.setZoneZipCode(zone);
                newPreselectionOrderBuilder.setAddressDelivery(address);
                newPreselectionOrderBuilder.setEstablishment(establishment);
                // True lets the host continue; it still checks that the builder now holds an
                // establishment.
                subscriber.onSuccess(true);
            }
        });
    }
}
