/*
 * Lets the customer choose a delivery area, either by typing a postal code or by picking a saved
 * address, and reports the choice to a listener through showWhereView or withdraws it through
 * hideWhereView. A typed code is resolved through the establishments service: several matching
 * countries open a country dialog, zones that need a choice open a zone dialog, and otherwise the
 * result goes straight to updateRelatedViewsZipCodeAddresses. A new selection first runs
 * resetZipCode, which clears the customer's preselection. The isThisEditionMadeByUser flag tells
 * the text watcher whether a change came from the program, so that filling the field with a chosen
 * code does not undo the choice.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode_;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.utilities.ui.DefaultTextWatcher;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentZipCode extends FragmentBasePreselectionOrder {

    @ViewById protected View vg_zip_root;
    /**
     * vg_zip_code and vg_addresses are the alternative panels; switchLayouts makes one visible and
     * the other gone.
     */
    @ViewById protected View vg_addresses;
    @ViewById protected View vg_zip_code;

    @ViewById protected View bt_load_addresses;
    @ViewById protected BindFormEditText et_zip_code;

    /**
     * The switch button's label names the panel it will switch to, not the one shown.
     */
    @ViewById protected TextView bt_switch_layout;
    @ViewById protected TextView tv_code_country;
    @ViewById protected TextView tv_title_info;
    @ViewById protected TextView tv_alias_address;

    /**
     * These integers are text ids resolved through appearance.getTextById. The exception is
     * color_background_id, which is passed to the dialogs.
     */
    @IntegerRes protected int color_background_id;
    @IntegerRes protected int text_only_takeaway_many_restaurants;
    @IntegerRes protected int text_only_takeaway_one_restaurant;
    @IntegerRes protected int text_other;
    @IntegerRes protected int text_eg;
    @IntegerRes protected int text_select_country_order;
    @IntegerRes protected int text_select_zone_zip_code;
    @IntegerRes protected int text_select_address_order;
    @IntegerRes protected int text_conf_order;
    @IntegerRes protected int text_invalid_zip_code;
    @IntegerRes protected int text_new_postal_code;
    @IntegerRes protected int text_load_address;
    @IntegerRes protected int text_enter_postal_code;
    @IntegerRes protected int text_your_address;

    @Bean protected Establishments establishments;

    /**
     * True means the next change to et_zip_code came from typing. Program paths set it false
     * before changing the text, and the watcher sets it back to true after every change, so only
     * one change is skipped.
     */
    private boolean isThisEditionMadeByUser = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the appearance template, so the inflater and container are not used.
        return appearance.getTemplate().preselectionOrderZipCodeFragment();
    }

    @AfterViews
    protected void initViews() {
        // The watcher is attached first, so every setText below already passes through it and must
        // respect the flag.
        setEditTextListener();
        // set hint on edit text
        List<Establishment> establishmentsList = establishments.getAll();
        // The hint shows the first establishment's postal code, or a fixed sample code when the
        // list is null or empty.
        String aZipCode;
        if(establishmentsList != null && !establishmentsList.isEmpty()) {
            aZipCode = establishmentsList.get(0).getZipCode();
        } else {
            aZipCode = "28001";
        }
        et_zip_code.getEditText().setHint(appearance.getTextById(text_eg) + " " + aZipCode);

        // The switch button is offered only to customers who have a saved address.
        if(currentCustomer.hasAddress()) {
            bt_switch_layout.setVisibility(View.VISIBLE);
        } else {
            bt_switch_layout.setVisibility(View.GONE);
        }
        Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
        // The addresses panel opens only when the current address exists and has an id above 0; a
        // null address or an id of 0 or less opens the typing panel.
        boolean visibleAddresses = address != null && address.getId() > 0;
        switchLayouts(visibleAddresses);

        List<String> countriesNamesForZipCode = establishmentService.getCountriesForZipCodeIfSupported(currentCustomer.getZipCodeDependsOnTypeSelected());

        // Restores a still-valid earlier choice into the views with propagateSelection true. The
        // country label is requested only when the code matches more than one country.
        if( currentCustomer.isPreselectionOrderStillValid() ) {
            updateRelatedViewsZipCodeAddresses(
                    currentCustomer.getZipCodeDependsOnTypeSelected(),
                    currentCustomer.getCountryDependsOnTypeSelected(),
                    currentCustomer.getZoneZipCodeDependsOnTypeSelected(),
                    true,
                    countriesNamesForZipCode.size() > 1
            );
        }

        // In takeaway-only mode both panels and the switch button are hidden and the keyboard is
        // left alone. For example, 3 establishments pick the many-restaurants title and 1 picks
        // the one-restaurant title.
        if (appearance.getBehaviour().isOnlyTakeaway()) {
            int textId = establishments.getAll().size() > 1 ? text_only_takeaway_many_restaurants : text_only_takeaway_one_restaurant;
            hideAllViewsAndSetTitle(appearance.getTextById(textId));
        } else {
            showHideKeyboard();
        }
    }

    /**
     * This runs 1000 ms later on the UI thread. Logged-in customers get focus moved to the root
     * and the keyboard hidden; others get the keyboard for typing. A view gone by then is left.
     */
    @UiThread(delay = 1000)
    protected void showHideKeyboard() {
        if(getView() == null) return;
        if(currentCustomer.isLogged()) {
            vg_zip_root.requestFocus();
            hideKeyboard();
        } else {
            showKeyboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On every pause, focus leaves the edit text and the keyboard is closed.
        vg_zip_root.requestFocus();
        hideKeyboard();
    }

    private void setEditTextListener() {
        et_zip_code.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A typed change invalidates the current choice, so the preselection is cleared
                // and the where view hidden; a program change skips this once.
                if (isThisEditionMadeByUser) {
                    resetZipCode();
                }
                isThisEditionMadeByUser = true;
            }
        });

        et_zip_code.setEditTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field clears it when it holds anything other than digits, such as a
                // zone name shown by updateRelatedViewsZipCodeAddresses; that clear itself goes
                // through the watcher as a user edit. Digits only, or an empty field, stay as they
                // are.
                String text = et_zip_code.getEditableText().toString().trim();
                if (!TextUtils.isDigitsOnly(text)) {
                    et_zip_code.setText("");
                }
            }
        });

        et_zip_code.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done, or an Enter key-down all run the same check as the button, and
                // returning true marks the action handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    bt_zip_code_check();
                    return true;
                }
                return false;
            }
        });
    }


    @Click
    protected void bt_zip_code_check() {
        String zipCode = et_zip_code.getEditableText().toString().trim();
        // Empty input after trimming only shows a toast; the current selection is kept.
        if(zipCode.isEmpty()){
            customToast.show(text_invalid_zip_code);
        } else {
            listener.hideKeyboard();
            // The old choice is cleared before the new code is resolved, so the where view stays
            // hidden until a country or zone is settled.
            resetZipCode();
            List<String> countriesNamesForZipCode = establishmentService.getCountriesForZipCodeIfSupported(zipCode);
            if (countriesNamesForZipCode.size() > 1) {
                showSelectCountryZipCode(zipCode);
            } else {
                final String countryName;
                // When no country matches the code, the system's country is used.
                if (countriesNamesForZipCode.isEmpty()) {
                    countryName = system.getCountry();
                } else {
                    countryName = countriesNamesForZipCode.get(0);
                }

                List<String> zonesNames = establishmentService.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
                // With no choice needed, the zone is the single listed name or "" when there are
                // none; with "" the field will show the code itself.
                if (areThereZones(zipCode, zonesNames)) {
                    showSelectZoneZipCode(zipCode, countryName, countriesNamesForZipCode.size() > 1);
                } else {
                    final String zoneName;
                    if(zonesNames.isEmpty()){
                        zoneName = "";
                    } else {
                        zoneName = zonesNames.get(0);
                    }
                    updateRelatedViewsZipCodeAddresses(zipCode, countryName, zoneName, false, countriesNamesForZipCode.size() > 1);
                }
            }
        }
    }

    /**
     * Returns true only when the user must pick a zone: two or more zones, or exactly one whose
     * name is non-empty and differs from the code ignoring case. For example, code "1000" with
     * zones ["1000"] gives false, and with ["A"] gives true.
     */
    private boolean areThereZones(String zipCode, List<String> zonesNames) {
        boolean isEmpty = zonesNames.isEmpty();
        boolean hasOnlyOne = zonesNames.size() == 1;
        if (isEmpty) {
            return false;
        } else if (hasOnlyOne) {
            String zoneName = zonesNames.get(0);
            if (TextUtils.isEmpty(zoneName) || zoneName.equalsIgnoreCase(zipCode)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private void showSelectCountryZipCode(final String zipCode) {
        // The list is fetched again for the dialog. setCancelable(false) means it can only be left
        // by picking a country.
        final List<String> countriesNamesForZipCode = establishmentService.getCountriesForZipCodeIfSupported(zipCode);
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(countriesNamesForZipCode, text_select_country_order, color_background_id);
        dialog.setCancelable(false);
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(final String countryName) {
                // A picked country goes through the same zone rule as the typed path.
                List<String> zonesNames = establishmentService.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
                if (areThereZones(zipCode, zonesNames)) {
                    showSelectZoneZipCode(zipCode, countryName, countriesNamesForZipCode.size() > 1);
                } else {
                    String zoneName = zonesNames.isEmpty() ? "" : zonesNames.get(0);
                    updateRelatedViewsZipCodeAddresses(zipCode, countryName, zoneName, false, countriesNamesForZipCode.size() > 1);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "ZipCodeTag");
    }

    private void showSelectZoneZipCode(final String zipCode, final String countryName, final boolean showCountryCode) {
        List<String> zonesNames = establishmentService.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
        final String otherZone = appearance.getTextById(text_other);
        // The zone list gains an extra entry with the appearance text for "other"; it is compared
        // case-insensitively on click.
        zonesNames.add(otherZone);
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(zonesNames, text_select_zone_zip_code, color_background_id);
        dialog.setCancelable(false);
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(String zoneZipCode) {
                if (zoneZipCode.equalsIgnoreCase(otherZone)) {
                    // Choosing "other" opens the no-restaurants dialog and leaves the selection
                    // cleared.
                    DialogFragmentNoRestaurantsZipCode fragment = new DialogFragmentNoRestaurantsZipCode_();
                    fragment.show(getChildFragmentManager(), "tag");
                } else {
                    // Any real zone confirms the selection with propagateSelection false.
                    updateRelatedViewsZipCodeAddresses(zipCode, countryName, zoneZipCode, false, showCountryCode);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "ZoneZipCodeTag");
    }

    @Click
    protected void tv_alias_address(){
        // Tapping the address alias behaves exactly like the load-addresses button.
        bt_load_addresses();
    }

    @Click
    protected void bt_load_addresses() { // aka tv_alias_address
        List<String> addressesNames = currentCustomer.getAddressesNames();
        new DialogFragmentStrings_().bind(addressesNames, text_select_address_order, 0)
                .setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
                    @Override
                    public void onItemClick(String addressName) {
                        // Picking a saved address clears the previous choice, then settles a zone
                        // before confirming.
                        resetZipCode();
                        Address address = currentCustomer.getAddressByAddressName(addressName);
                        // An address with neither a selected zone nor a stored zone name is
                        // checked against the service. If a choice is needed, it is already set as
                        // current and the zone dialog takes over; a single zone that needs no
                        // choice is written into the address. A selected zone object, when
                        // present, overrides the stored name.
                        if (address.getZoneSelected() == null && address.getZoneZipCode() == null) {
                            currentCustomer.setCurrentSelectedAddressForDelivery(address);
                            List<String> zonesNames = establishmentService.getZonesForZipCodeAndCountryIfSupported(address.getZipCode(), address.getCountry());
                            if (areThereZones(address.getZipCode(), zonesNames)) {
                                showSelectZoneZipCode(address.getZipCode(), address.getCountry(), false);
                                return;
                            } else if (zonesNames.size() == 1) {
                                address.setZoneZipCode(zonesNames.get(0));
                            }
                        } else if (address.getZoneSelected() != null) {
                            address.setZoneZipCode(address.getZoneSelected().getName());
                        }
                        currentCustomer.setCurrentSelectedAddressForDelivery(address);

                        List<String> countriesNamesForZipCode = establishmentService.getCountriesForZipCodeIfSupported(address.getZipCode());
                        // Saved addresses confirm with propagateSelection true, unlike typed
                        // codes.
                        updateRelatedViewsZipCodeAddresses(address.getZipCode(), address.getCountry(), address.getZoneZipCode(), true, countriesNamesForZipCode.size() > 1);
                    }
                })
                .show(getChildFragmentManager(), "ZipCodeTag");
    }

    @Click
    protected void bt_switch_layout() {  // new_postal_code or load addresses
        listener.hideKeyboard();
        // Clearing the field goes through the watcher with the flag normally true, so it also
        // resets the preselection before the panels flip.
        et_zip_code.setText("");
        // The target panel comes from the current visibility, so each tap alternates between the
        // two panels.
        switchLayouts(vg_addresses.getVisibility() != View.VISIBLE);
    }

    private void switchLayouts(boolean visibleAddresses) {
        if(visibleAddresses){
            vg_zip_code.setVisibility(View.GONE);
            vg_addresses.setVisibility(View.VISIBLE);
            bt_switch_layout.setText(appearance.getTextById(text_new_postal_code));
            tv_title_info.setText(appearance.getTextById(text_your_address));

            Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
            if(address == null){
                // With no current address, the one at the customer's default position is taken and
                // made current.
                int defaultIndexSelection = currentCustomer.getPositionCurrentAddressSelected();
                address = currentCustomer.getAddresses().get(defaultIndexSelection);
                currentCustomer.setCurrentSelectedAddressForDelivery(address);
            }
            // Only an address with an id above 0 is pushed to the views; otherwise the panel opens
            // with no confirmed selection.
            if(address != null && address.getId() > 0 ){
                List<String> countriesNamesForZipCode = establishmentService.getCountriesForZipCodeIfSupported(address.getZipCode());
                updateRelatedViewsZipCodeAddresses(address.getZipCode(), address.getCountry(), address.getZoneZipCode(), true, countriesNamesForZipCode.size() > 1);
            }
        } else {
            vg_zip_code.setVisibility(View.VISIBLE);
            vg_addresses.setVisibility(View.GONE);
            bt_switch_layout.setText(appearance.getTextById(text_load_address));
            tv_title_info.setText(appearance.getTextById(text_enter_postal_code));
        }
    }

    private void updateRelatedViewsZipCodeAddresses(String zipCode, String country, String zone, boolean propagateSelection, boolean showCountryCode) {
        // Set false so this setText does not reset the selection; the field shows the zone when it
        // is non-empty, otherwise the code.
        isThisEditionMadeByUser = false;
        et_zip_code.setText(TextUtils.isEmpty(zone) ? zipCode : zone);
        String addressName = currentCustomer.getAddressNameCurrentSelectedAddressForDelivery();
        // A null zone, unlike "", means unknown. The establishment tied to the current address is
        // searched for this code: a code with exactly one zone supplies that zone and stores it on
        // the address, and one that needs a choice opens the zone dialog and stops here.
        if (zone == null) {
            if (currentCustomer.getCurrentSelectedAddressForDelivery() != null) {
                Establishment associatedEstablishment = currentCustomer.getCurrentSelectedEstablishmentForDelivery();
                if (associatedEstablishment != null) {
                    for (Establishment.SupportedZipCode zip : associatedEstablishment.getSupportedZipCodes()) {
                        if (zip.getZipCode().equals(zipCode)) {
                            if (zip.getZones().size() == 1) {
                                zone = zip.getZones().get(0).getName();
                                currentCustomer.getCurrentSelectedAddressForDelivery().setZoneZipCode(zone);
                            } else {
                                List<String> zonesNames = establishmentService.getZonesForZipCodeAndCountryIfSupported(zipCode, country);
                                if (areThereZones(zipCode, zonesNames)) {
                                    showSelectZoneZipCode(zipCode, country, false);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // If the zone is still unknown, the address dialog opens and the labels and listener
            // are left untouched.
            if(zone == null){
                bt_load_addresses();
                return;
            }
        }

        tv_alias_address.setText(addressName);
        tv_code_country.setText(country);
        // The country label is visible only when requested and the country is non-empty.
        tv_code_country.setVisibility(showCountryCode && !TextUtils.isEmpty(country) ? View.VISIBLE : View.GONE);

        // The flag is re-armed before the listener is told, and the listener is told only when one
        // is attached.
        isThisEditionMadeByUser = true;
        if(listener != null){
            listener.showWhereView(zipCode, country, zone, propagateSelection);
        }
    }

    private void resetZipCode(){
        // The flag goes false so the text change that usually follows does not re-enter this
        // method; when called from the watcher, the watcher sets the flag back to true right
        // after.
        isThisEditionMadeByUser = false;
        currentCustomer.clearPreselectionOrder();
        tv_alias_address.setText("");
        tv_code_country.setText("");
        tv_code_country.setVisibility(View.GONE);
        if(listener != null){
            listener.hideWhereView();
        }
    }

    public void hideKeyboard() {
        system.hideKeyboard(et_zip_code.getEditText());
    }

    public void showKeyboard() {
        system.showKeyboard(et_zip_code.getEditText());
    }

    /**
     * Used only in takeaway-only mode, where no postal code or address input is offered.
     */
    private void hideAllViewsAndSetTitle(String title) {
        tv_title_info.setText(title);
        vg_zip_code.setVisibility(View.GONE);
        vg_addresses.setVisibility(View.GONE);
        bt_switch_layout.setVisibility(View.GONE);
    }
}
