/*
 * Lets a customer create, edit or delete a delivery address on one form screen. The arguments
 * given to newInstance set the mode: a non-null listener means add mode, and otherwise the form
 * loads the customer's currently selected address and shows a picker of saved addresses. Saving
 * validates the fields, then resolves the zip code through optional country and zone choices to a
 * delivery establishment, and writes the fields into currentAddress. Guests get the address
 * applied locally, while logged-in customers send it to the API. After a save or delete,
 * updateDependenciesAfterCreatedOrUpdatedAddress reloads the selection, rebuilds the picker and
 * form, and notifies the listener; currentAddress is the shared state that each step reads and
 * replaces.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress_;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.ErrorApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ui.Validations;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment
public class FragmentAddress extends FragmentBase {

    /**
     * Bundle keys that newInstance writes and onCreate reads back; both sides must use the same
     * constants.
     */
    private static final String ARG_ADDRESS = "1";
    private static final String ARG_LISTENER = "2";

    /**
     * Injected by id from the layout; they are usable from initViews onward, which
     * AndroidAnnotations runs after the views are bound.
     */
    @ViewById protected ExclusiveOptionView eov_address;
    @ViewById protected BindFormEditText et_address;
    @ViewById protected BindFormEditText et_zip;
    @ViewById protected BindFormEditText et_phone;
    @ViewById protected BindFormEditText et_address_name;
    @ViewById protected View vg_root;
    @ViewById protected View rv_trash;
    @ViewById protected View rv_edit;
    @ViewById protected TextView tv_edit;
    @ViewById protected TextView tv_address;

    /**
     * Injected integer resource values, used as ids passed to appearance.getTextById or
     * getTextGoogleAnalyticsById rather than shown directly.
     */
    @IntegerRes protected int text_save;
    @IntegerRes protected int text_my_addresses;
    @IntegerRes protected int text_not_delivery;
    @IntegerRes protected int text_non_repeat_validation;
    @IntegerRes protected int text_add_new_address;
    @IntegerRes protected int text_max_characters_validation;
    @IntegerRes protected int text_address;
    @IntegerRes protected int text_update;
    @IntegerRes protected int text_edit_address;
    @IntegerRes protected int text_validation_delete_address;
    @IntegerRes protected int text_ga_screen_addresses;
    @IntegerRes protected int color_background_id;

    /**
     * These three ids and color_background_id are handed unchanged to DialogFragmentStrings.bind
     * for the country and zone pickers.
     */
    @IntegerRes protected int text_select_country_order;
    @IntegerRes protected int text_select_zone_zip_code;
    @IntegerRes protected int text_other;

    @Bean protected Validations validations;
    @Bean protected Establishments establishments;
    @Bean protected CustomToast customToast;
    @Bean protected com.elvotia.apper_street.utilities.System system;

    /**
     * Working address behind the form: the field text is written into it only in
     * updateCreateAddress, and it is replaced on each picker selection and after each save or
     * delete.
     */
    private Address currentAddress;
    /**
     * True in add mode, which hides the picker, the trash button and the toolbar action, and
     * labels the button as save.
     */
    private boolean isAddAddress;
    /**
     * Called at the end of every successful save or delete; null in edit mode.
     */
    private Listener listener;

    /**
     * Must be Serializable because newInstance stores it in the argument Bundle with
     * putSerializable.
     */
    public interface Listener extends Serializable {
        void onAddAddress();
    }

    /**
     * Passing a listener selects add mode; with a null listener the address argument is later
     * replaced in onCreateView by the customer's selected address.
     */
    public static FragmentAddress newInstance(Address address, @Nullable Listener listener) {
        FragmentAddress fragmentAddress = new FragmentAddress_();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ADDRESS, address);
        args.putSerializable(ARG_LISTENER, listener);
        fragmentAddress.setArguments(args);
        return fragmentAddress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields keep their defaults, so isAddAddress stays false and
        // the screen opens in edit mode.
        if (getArguments() != null) {
            currentAddress = (Address) getArguments().getSerializable(ARG_ADDRESS);
            listener = (Listener) getArguments().getSerializable(ARG_LISTENER);
            isAddAddress = listener != null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only add mode keeps the address from the arguments; edit mode loads the customer's
        // selected address, which happens on every view creation.
        currentAddress = isAddAddress ? currentAddress : currentCustomer.getDeepCopyCurrentSelectedAddress();
        // The view comes from the appearance template, so the inflater and container are not used.
        return appearance.getTemplate().fragmentAddress();
    }

    @AfterViews
    protected void initViews() {
        // Shows save when adding or when the customer has no address yet, and update otherwise;
        // populateValues sets the same label again.
        tv_edit.setText(isAddAddress || !currentCustomer.hasAddress() ? appearance.getTextById(text_save) : appearance.getTextById(text_update));
        // Picker visibility is set before binding, validators before the values; focus then moves
        // to the root and the keyboard is hidden so no field opens focused.
        setAddressesList();
        setUpEditTexts();
        setUpExclusiveOptionAddresses();
        populateValues();
        setUpToolBar();
        vg_root.requestFocus();
        system.hideKeyboard(et_address);
    }

    /**
     * Runs on the UI thread 500 ms after being called, and only in edit mode. An address without a
     * name hides the right toolbar button; otherwise the button opens an add-address dialog seeded
     * with an empty Address and the customer's phone, and dismissing it rebinds and refreshes the
     * picker and syncs the shopping cart.
     */
    @UiThread(delay = 500)
    protected void setUpToolBar() {
        if (!isAddAddress) {
            BindToolBar toolBar = app.getCurrentNavigationActivity().getToolbar();
            if (TextUtils.isEmpty(currentAddress.getAddressName())) {
                toolBar.hideActionButtonRight();
            } else {
                toolBar.setActionDrawableRight(appearance.getTemplate().getResourceToolbarAddAddress());
                toolBar.setOnClickActionButtonListenerRight(new BindToolBar.ButtonListener() {
                    @Override
                    public void onClick() {
                        new DialogFragmentAddAddress_()
                                .bind(new Address(), currentCustomer.getCustomer().getPhone(), new DialogFragmentAddAddress.Listener() {
                                    @Override
                                    public void onDismiss() {
                                        setUpExclusiveOptionAddresses();
                                        eov_address.notifyDataSetChanged();
                                        currentCustomer.syncShoppingCart();
                                    }
                                })
                                .show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
                    }
                });
            }
        }
    }

    /**
     * Copies currentAddress into the form. The phone falls back to the customer's phone only for a
     * logged-in customer whose address has an empty phone; a guest with no phone gets the
     * address's own value. Ends by setting trash visibility and validators.
     */
    private void populateValues() {
        tv_edit.setText(isAddAddress || !currentCustomer.hasAddress() ? appearance.getTextById(text_save) : appearance.getTextById(text_update));
        tv_address.setText(appearance.getTextById(text_address));
        et_address.setText(currentAddress.getAddress());
        et_zip.setText(currentAddress.getZipCode());
        et_phone.setText(TextUtils.isEmpty(currentAddress.getPhone()) && currentCustomer.isLogged() ? currentCustomer.getCustomer().getPhone() : currentAddress.getPhone());
        et_address_name.setText(currentAddress.getAddressName());
        updateUIDependsOnEditOrCreateAddress();
    }

    /**
     * The picker shows only in edit mode and only when the customer already has addresses.
     */
    private void setAddressesList() {
        if (isAddAddress) {
            eov_address.setVisibility(View.GONE);
        } else {
            eov_address.setVisibility(currentCustomer.hasAddress() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Validators are cleared before adding, since this runs on every populateValues and picker
     * selection and the uniqueness check is bound to the currentAddress of that moment; the name
     * is also limited to 10 characters.
     */
    private void setUpEditTexts() {
        et_address_name.clearValidators();
        validations.addValidatorUniqueAddress(et_address_name, currentAddress);
        validations.addValidatorMaxLength(et_address_name, 10);
    }

    /**
     * Picker labels come from getAddressesAsStringArray, while the selected position indexes
     * getAddresses(), so both lists must keep the same order; the preselected index is the
     * customer's current selection.
     */
    private void setUpExclusiveOptionAddresses() {
        String nameSection = appearance.getTextById(text_my_addresses);
        List<String> values = currentCustomer.getAddressesAsStringArray();
        int defaultIndexSelection = currentCustomer.getPositionCurrentAddressSelected();

        eov_address.bindValues(nameSection, values, defaultIndexSelection, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int position, String nameValue) {
                // The chosen address becomes the delivery address and the form reloads from it;
                // populateValues already reruns setUpEditTexts through
                // updateUIDependsOnEditOrCreateAddress, so the validators are set twice here.
                Address address = currentCustomer.getAddresses().get(position);
                currentCustomer.setCurrentSelectedAddressForDelivery(address);
                currentAddress = currentCustomer.getDeepCopyCurrentSelectedAddress();
                populateValues();
                setUpEditTexts();
            }
        });
    }

    /**
     * Save handler: earlier errors are cleared, then the fields are checked, and the zip code is
     * resolved to a country, a zone and an establishment before anything is stored.
     */
    @Click
    protected void rv_edit() {

        et_address.clearValidation();
        et_zip.clearValidation();
        et_phone.clearValidation();
        et_address_name.clearValidation();

        // The && chain stops at the first failing field, and the name is tested only when address,
        // zip and phone all pass; any failure shakes the button and saves nothing.
        boolean allValid = et_address.testValidity() && et_zip.testValidity() && et_phone.testValidity();
        if (allValid) {
            allValid = et_address_name.testValidity();
        }
        if (!allValid) {
            YoYo.with(Techniques.Shake).duration(500).playOn(rv_edit);
        } else {
            final String zipCode = et_zip.getText().toString();

            // For a zip with no delivery establishment the user is asked to confirm; the negative
            // button does nothing and leaves the form as it is.
            if (!establishments.hasThisZipCodeEstablishmentsForDelivery(zipCode)) {
                final DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
                dialogFragment.setMessage(appearance.getTextById(text_not_delivery));
                dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                    @Override
                    public void onClickPositiveButton() {
                        // Continues with an empty zip, country and zone, leaving the result to the
                        // establishment lookup; an empty result saves the address with no
                        // establishment and zip id 0.
                        fetchEstablishmentForDelivery("", "", "");
                    }

                    @Override
                    public void onClickNegativeButton() {
                    }
                });
                dialogFragment.show(getChildFragmentManager(), "NonEstablishmentAssociatedDialog");
            } else {
                // More than one country needs a user choice. With one country it is used directly;
                // with none the device country from system.getCountry is used.
                List<String> countriesNamesForZipCode = establishments.getCountriesForZipCodeIfSupported(zipCode);
                if (countriesNamesForZipCode.size() > 1) {
                    showSelectCountryZipCode(zipCode);
                } else {
                    String countryName = countriesNamesForZipCode.isEmpty() ? system.getCountry() : countriesNamesForZipCode.get(0);
                    List<String> zonesNames = establishments.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
                    // Example: zones ["A", "B"] open the zone picker, while zones equal to just
                    // the zip itself go straight to the lookup with that single entry as the zone.
                    if (areThereZones(zipCode, zonesNames)) {
                        showSelectZoneZipCode(zipCode, countryName);
                    } else {
                        fetchEstablishmentForDelivery(zipCode, countryName, zonesNames.isEmpty() ? "" : zonesNames.get(0));
                    }
                }
            }
        }
    }

    /**
     * Returns false for an empty list or for a single entry that is blank or equals the zip
     * ignoring case, and true otherwise. Examples: [] gives false, ["28001"] for zip "28001" gives
     * false, ["A"] gives true, and any two entries give true.
     */
    private boolean areThereZones(String zipCode, List<String> zonesNames) {
        boolean thereAreZones = true;
        boolean zonesEmpty = zonesNames.isEmpty();
        boolean zonesWithOnlyTheLZipCode = zonesNames.size() == 1;

        if (zonesEmpty) {
            thereAreZones = false;
        } else if (zonesWithOnlyTheLZipCode) {
            String zoneName = zonesNames.get(0);
            if (TextUtils.isEmpty(zoneName) || zoneName.equalsIgnoreCase(zipCode)) {
                thereAreZones = false;
            }
        }

        return thereAreZones;
    }

    private void showSelectCountryZipCode(final String zipCode) {

        // Fetches the same country list that rv_edit checked, so it holds more than one name here.
        final List<String> countriesNamesForZipCode = establishments.getCountriesForZipCodeIfSupported(zipCode);

        DialogFragmentStrings dialog = new DialogFragmentStrings_()
                .bind(countriesNamesForZipCode, text_select_country_order, color_background_id);
        // Not cancelable, so the save flow only goes on through a country choice; after one, the
        // zone logic of rv_edit repeats for that country.
        dialog.setCancelable(false);
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(String countryName) {
                List<String> zonesNames = establishments.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
                if (areThereZones(zipCode, zonesNames)) {
                    showSelectZoneZipCode(zipCode, countryName);
                } else {
                    fetchEstablishmentForDelivery(zipCode, countryName, zonesNames.isEmpty() ? "" : zonesNames.get(0));
                }
            }
        });
        dialog.show(getChildFragmentManager(), "ZipCodeTag");
    }

    /**
     * Appends the localized "other" label as a last option; the list returned by the zones lookup
     * must accept add.
     */
    private void showSelectZoneZipCode(final String zipCode, final String countryName) {
        List<String> zonesNames = establishments.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
        final String otherZone = appearance.getTextById(text_other);
        zonesNames.add(otherZone);

        DialogFragmentStrings dialog = new DialogFragmentStrings_()
                .bind(zonesNames, text_select_zone_zip_code, color_background_id);
        dialog.setCancelable(false);
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(String zoneZipCode) {
                // Picking "other" ends the save with a no-restaurants dialog, and any real zone is
                // sent with the zip and country to the lookup.
                if (zoneZipCode.equalsIgnoreCase(otherZone)) {
                    DialogFragmentNoRestaurantsZipCode fragment = new DialogFragmentNoRestaurantsZipCode_();
                    fragment.show(getChildFragmentManager(), "tag");
                } else {
                    fetchEstablishmentForDelivery(zipCode, countryName, zoneZipCode);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "ZoneZipCodeTag");
    }

    /**
     * Saves with no establishment when the lookup returns nothing; otherwise it uses the first
     * establishment and stores the chosen zone on currentAddress first.
     */
    private void fetchEstablishmentForDelivery(final String zipCode, String country, final String zoneZipCode) {
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry(zipCode, zoneZipCode,
                country, new Establishments.Callback<List<Establishment>>() {
            @Override
            public void onComplete(List<Establishment> establishments) {
                if (establishments.isEmpty()) {
                    updateCreateAddress(null, 0);
                } else {
                    currentAddress.setZoneZipCode(zoneZipCode);

                    /**
                     * id for api
                     */
                    int idZip = 0;
                    // Finds the API id of the supported zip code whose text equals the entered zip
                    // exactly; the last match wins, and idZip stays 0 when none matches.
                    for( Establishment.SupportedZipCode zip: establishments.get(0).getSupportedZipCodes()){
                        if( zip.getZipCode().equals(zipCode))
                            idZip = zip.getId();
                    }

                    updateCreateAddress(establishments.get(0), idZip);
                }
            }
        });
    }


    /**
     * Writes the trimmed text of all four fields into currentAddress together with the
     * establishment, which may be null.
     */
    private void updateCreateAddress(Establishment establishmentForDelivery, int idZipCode) {
        currentAddress.setAssociatedEstablishment(establishmentForDelivery);
        currentAddress.setZipCode(et_zip.getText().toString().trim());
        currentAddress.setAddress(et_address.getText().toString().trim());
        currentAddress.setPhone(et_phone.getText().toString().trim());
        currentAddress.setAddressName(et_address_name.getText().toString().trim());
        // The country comes from the establishment, or from the device when there is no
        // establishment.
        String country = establishmentForDelivery == null ? system.getCountry() : establishmentForDelivery.getCountry();
        currentAddress.setCountry(country);
        // Marks the address as saved locally ahead of the server call.
        currentAddress.setCachedStateAsSaveBeforeSendingServer(true);

        // Guests are updated locally at once: the address becomes their delivery address.
        // Logged-in users go through the API, and the screen only refreshes if the response has a
        // body.
        if (!currentCustomer.isLogged()) {
            currentCustomer.setCurrentSelectedAddressForDelivery(currentAddress);
            currentCustomer.syncShoppingCart();
            updateDependenciesAfterCreatedOrUpdatedAddress();
        } else {
            // The first argument is always true here.
            callApiUpdateAddresses( true,idZipCode);
        }
    }


    /**
     * Sends the current address to the server, creating it or updating it when it already has an id.
     *
     * @param showToast not used
     * @param idZipCode id of the currently selected zip code
     */
    private void callApiUpdateAddresses( final boolean showToast,final int idZipCode) {
        // The keyboard is hidden first, and the loading dialog and request start 200 ms later on
        // the view's message queue.
        system.hideKeyboard(et_address);
        et_address.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

                        Map<String, String> headers = UserService.getHeaders( getActivity());

                        /***
                         * body
                         */
                        RequestBody name = RequestBody.create(MediaType.parse("text/plain"),"name");
                        // Placeholder parts; each one is replaced below whenever currentAddress is
                        // set.
                        RequestBody city = RequestBody.create(MediaType.parse("text/plain"), "city");
                        RequestBody number = RequestBody.create(MediaType.parse("text/plain"), "number");
                        RequestBody address = RequestBody.create(MediaType.parse("text/plain"),"address");
                        RequestBody postal_code = RequestBody.create(MediaType.parse("text/plain"),""+idZipCode);
                        RequestBody zone = RequestBody.create(MediaType.parse("text/plain"),"");
                        boolean isEditing = false;

                        String address_id = "";
                        // The parts are rebuilt from the address: the name, the country sent as
                        // the city, an empty number, and the zip id (not the zip text) as
                        // postal_code.
                        if( currentAddress!=null) {
                            name = RequestBody.create(MediaType.parse("text/plain"), currentAddress.getAddressName());
                            city = RequestBody.create(MediaType.parse("text/plain"), currentAddress.getCountry());
                            number = RequestBody.create(MediaType.parse("text/plain"), "");
                            address = RequestBody.create(MediaType.parse("text/plain"), currentAddress.getAddress());
                            postal_code = RequestBody.create(MediaType.parse("text/plain"), ""+idZipCode);
                            Establishment.SupportedZipCode.Zone zoneSelected_ = currentAddress.getZoneSelected();
                            // With no zone selected, the stored zone zip code is set again through
                            // its own setter before getZone_id is read for the zone part.
                            if(zoneSelected_==null){
                                currentAddress.setZoneZipCode(currentAddress.getZoneZipCode());
                            }
                            zone = RequestBody.create(MediaType.parse("text/plain"), ""+currentAddress.getZone_id());

                            // An id of 0 means the address has no server record yet, so address_id
                            // stays empty and the request creates it.
                            if( currentAddress.getId() != 0 )
                                address_id = ""+currentAddress.getId();
                        }

                        // A Retrofit Call sends nothing until enqueue, so building the create call
                        // first and replacing it for edits sends only one request.
                        Call<JsonObject> jsonCall = new RestClient().getApiService().createAddress(
                                headers,
                                city,
                                name,
                                address,
                                number,
                                postal_code,
                                zone );

                        if( !address_id.equals("")){
                            // editing mode
                            String url = "account/update-address/" +address_id;
                            // Edits use a relative URL that ends in the server id of the address.
                            jsonCall = new RestClient().getApiService().editAddress(
                                    url, headers,
                                    city,
                                    name,
                                    address,
                                    number,
                                    postal_code,
                                    zone );
                            isEditing = true;
                        }

                        // Copied into a final local so the anonymous callback can read it.
                        final boolean edited = isEditing;
                        // Retrofit on Android delivers these callbacks on the main thread, so they
                        // can touch views and dialogs directly.
                        jsonCall.enqueue(new Callback<JsonObject>() {
                            @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // The loading dialog is closed on every response.
                                dialogFragment.dismiss();
                                // A non-null body is read as an Address. A created address is
                                // appended; an edited one is removed and then appended so the
                                // customer's list holds the server version, and the customer is
                                // repopulated. The screen refreshes even when parsing yields null.
                                if(response.body() != null){
                                    String jsonString = response.body().toString();

                                    Type listType = new TypeToken<Address>(){}.getType();
                                    Address newAddress = new Gson().fromJson(jsonString, listType);
                                    if( newAddress!=null) {

                                        if(!edited)
                                            currentCustomer.getCustomer().addNewAddress(newAddress);
                                        else {
                                            currentCustomer.getCustomer().removeAddress(newAddress);
                                            currentCustomer.getCustomer().addNewAddress(newAddress);
                                        }

                                        currentCustomer.populate(currentCustomer.getCustomer());
                                    }



                                    updateDependenciesAfterCreatedOrUpdatedAddress();
                                }

                                 else if (response.code() == 500 ){
                                    // HTTP 500 shows a fixed server-error toast.
                                    customToast.show("Ha ocurrido un error en el servidor.");
                                }
                                else {
                                    // Other errors are read as ErrorApiResponse; if the body
                                    // cannot be read, Gson gets an empty string, returns null, and
                                    // no toast is shown.
                                    String jsonString;
                                    try {
                                        jsonString = response.errorBody().string();
                                    } catch (IOException e) {
                                        jsonString = "";
                                    }

                                    Type listType = new TypeToken<ErrorApiResponse>(){}.getType();
                                    ErrorApiResponse error = new Gson().fromJson(jsonString, listType);
                                    if (error != null && error.getMessage() != null){
                                        customToast.show(error.getMessage());
                                    }
                                }
                            }

                            // Network or conversion failures are logged, the dialog is closed and
                            // the fixed server-error toast shown.
                            @Override public void onFailure(Call<JsonObject> call, Throwable t) {
                                Log.e( "onFailure", t.toString());
                                dialogFragment.dismiss();
                                customToast.show("Ha ocurrido un error en el servidor.");
                            }
                        });
                    }
                }
                ,200);
    }

    /**
     * Reloads currentAddress from the customer's selection, rebinds the picker and makes it
     * visible, refills the form, reschedules the delayed toolbar setup, and notifies the listener
     * last.
     */
    private void updateDependenciesAfterCreatedOrUpdatedAddress() {
        currentAddress = currentCustomer.getDeepCopyCurrentSelectedAddress();
        setUpExclusiveOptionAddresses();
        if (eov_address.getVisibility() == View.GONE) {
            eov_address.setVisibility(View.VISIBLE);
        }
        populateValues();
        setUpToolBar();
        system.hideKeyboard(et_address);

        if (listener != null) {
            listener.onAddAddress();
        }
    }

    /**
     * Delete handler: with at most one address it shows a message dialog and sends no request, so
     * a customer always keeps at least one address.
     */
    @Click
    protected void rv_trash() {
        if( !currentCustomer.hasMoreThanOneAddress()){
            final DialogFragmentSingleChoice dialogFragment = new DialogFragmentSingleChoice_();
            dialogFragment.setMessage(appearance.getTextById(text_validation_delete_address));
            dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
        }
        else {

            // address_id stays empty when there is no current address or its id is 0, so the URL
            // then ends at the path prefix.
            String address_id = "";
            if( currentAddress!=null){
                if(  currentAddress.getId() != 0 )
                    address_id = ""+currentAddress.getId();
            }

            Map<String, String> headers = UserService.getHeaders( getActivity());
            // The delete request carries a single empty text part.
            RequestBody part = RequestBody.create(MediaType.parse("text/plain"),"");

            String url = "account/delete-address/" +address_id;
            Call<JsonObject> jsonCall = new RestClient().getApiService().deleteAddress(url, headers, part );
            jsonCall.enqueue(new Callback<JsonObject>() {
                @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // On success the address leaves the customer's list and the screen reloads;
                    // updateDependenciesAfterCreatedOrUpdatedAddress repeats the picker and form
                    // setup and also calls the listener.
                    if(response.body() != null) {
                        currentCustomer.removeAddress(currentAddress);
                        currentAddress = currentCustomer.getDeepCopyCurrentSelectedAddress();
                        setUpExclusiveOptionAddresses();
                        populateValues();
                        updateDependenciesAfterCreatedOrUpdatedAddress();
                    } else if (response.code() == 500 || response.code() == 404){
                        customToast.show("Ha ocurrido un error en el servidor.");
                    } else {
                        String jsonString;
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            jsonString = "";
                        }

                        Type listType = new TypeToken<ErrorApiResponse>(){}.getType();
                        ErrorApiResponse error = new Gson().fromJson(jsonString, listType);
                        if (error != null && error.getMessage() != null){
                            customToast.show(error.getMessage());
                        }
                    }
                }
                // Failures only log and toast; the address stays in the customer's list.
                @Override public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.e( "onFailure", t.toString());
                    customToast.show("Ha ocurrido un error en el servidor.");
                }
            });


        }
    }

    /**
     * The trash button is hidden for an address with empty text, and in add mode; otherwise it
     * shows. The validators are rebuilt for the current address afterwards.
     */
    private void updateUIDependsOnEditOrCreateAddress() {

        if(currentAddress.getAddress().isEmpty()){
            rv_trash.setVisibility( View.GONE);
        }
        else {
            rv_trash.setVisibility(isAddAddress ? View.GONE : View.VISIBLE);
        }
        setUpEditTexts();
    }

    /**
     * Sets all four form fields to empty text without touching currentAddress.
     */
    private void cleanEditTexts() {
        List<BindFormEditText> formEditTexts = Arrays.asList(et_address, et_zip, et_phone, et_address_name);
        for (BindFormEditText text : formEditTexts)
            text.setText("");
    }

    /**
     * Screen name reported to analytics, taken from the resource id through appearance.
     */
    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_addresses);
    }
}
