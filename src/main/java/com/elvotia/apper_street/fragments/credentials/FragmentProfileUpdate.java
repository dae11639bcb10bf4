/*
 * Lets a logged-in customer edit their profile, reusing the parent profile form. It hides the
 * sign-up-only fields, fills the loyalty-points label, opens the birthday picker at the stored
 * date and adds a logout action to the toolbar. If the current delivery address lacks data and the
 * address screen cannot be reached, an inline form collects the missing fields. Saving that form
 * posts a new address to the API and makes the returned address current on the customer, the cart
 * order and currentCustomer. Address lists built in initViews feed a two-list picker that switches
 * the delivery address.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.dialogs.CalendarDialog;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentStringsTwoLists;
import com.elvotia.apper_street.dialogs.DialogFragmentStringsTwoLists_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.ErrorApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.elvotia.apper_street.utilities.ui.Validations;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment
public class FragmentProfileUpdate extends FragmentProfile {

    /**
     * Inline completion form for the current delivery address; only vg_done_unfinished_address
     * reads and validates these fields.
     */
    @ViewById protected BindFormEditText et_address_unfinished;
    @ViewById protected BindFormEditText et_addressname_unfinished;
    @ViewById protected BindFormEditText et_phone_unfinished;

    @ViewById protected View vg_done_unfinished_address;
    @ViewById protected View vg_change_password;
    @ViewById protected View vg_sing_in_twitter;
    @ViewById protected View vg_sing_in_facebook;
    @ViewById protected View vg_address_selector;
    @ViewById protected View vg_address;
    @ViewById protected View vg_unfinished_address;
    @ViewById protected View vg_add_new_address;
    @ViewById protected View bt_switch_layout;
    @ViewById protected TextView loyalty_tv;
    @ViewById protected TextView tv_alias_address;


    /**
     * These integer resources are keys passed to appearance.getTextById to fetch display text.
     * text_user_logout is the exception and goes straight to toast.show.
     */
    @IntegerRes protected int text_need_complete_address;
    @IntegerRes protected int text_profile;
    @IntegerRes protected int text_update;
    @IntegerRes protected int text_select_address_order;
    @IntegerRes protected int text_your_address;
    @IntegerRes protected int text_new_address;
    @IntegerRes protected int text_select_other_establishment_addresses;
    @IntegerRes protected int text_user_logout;
    @IntegerRes protected int text_ask_logout;


    /**
     * Built by setupAddressesSelector during initViews and read by bt_load_addresses. The customer
     * list holds saved addresses whose zip code matches the current delivery address. The
     * establishment list holds saved addresses matching a zip code supported by the current
     * delivery establishment.
     */
    private List<Address> availableAddressesForCustomer;
    private List<Address> availableAddressesForEstablisment;
    /**
     * Delivery address captured when the picker opens; its zone zip code and establishment are
     * copied onto the chosen address when that address lacks them.
     */
    private Address tempAssociatedAddress;

    @Bean protected Validations validations;
    @Bean protected CustomToast customToast;
    @Bean protected Establishments establishmentService;

    /**
     * Set by the caller before the screen is used; when true, doOnResponse asks the shopping cart
     * to expand and recap after the profile is saved.
     */
    private boolean goToShoppingCart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The customer is cached here, before any view work, so that later code such as initViews
        // can read loyalty points from it.
        customer = currentCustomer.getCustomer();
        // The view comes from the appearance template, so the inflater and container arguments are
        // not used.
        return appearance.getTemplate().fragmentUpdateProfile();
    }

    public void setGoToShoppingCart(boolean goToShoppingCart) {
        this.goToShoppingCart = goToShoppingCart;
    }

    @Override
    protected void initViews() {
        super.initViews();

        root_et_address.setVisibility(View.GONE);
        et_email_confirm.setVisibility(View.GONE);
        et_password_confirm.setVisibility(View.GONE);
        vg_sing_in_facebook.setVisibility(View.GONE);
        vg_sing_in_twitter.setVisibility(View.GONE);

        // "__" in the template is replaced by the point count, so "You have __ points" with 120
        // points reads "You have 120 points". When the appearance has no such text, the label's
        // existing layout text is used as the template.
        String pointsString = appearance.getTextById(R.integer.you_have_x_points);
        String points = customer.getLoyaltyPoints() + "";

        if(pointsString != null) {
            pointsString = pointsString.replace("__", points);
            loyalty_tv.setText(pointsString);
        } else if(loyalty_tv.getText() != null) {
            pointsString = loyalty_tv.getText().toString().replace("__", points);
            loyalty_tv.setText(pointsString);
        }

        et_phone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_password.setVisibility(View.GONE);
        tv_create_update.setText(appearance.getTextById(text_update));

        // The picker receives the stored month minus one, so a stored birth month of 3 is passed
        // as 2, while year and day pass through unchanged.
        datePickerDialog = CalendarDialog.
                newInstance(
                        currentCustomer.getBirthYear(),
                        currentCustomer.getBirthMonth() - 1,
                        currentCustomer.getBirthDay());

        // This same activity check also sets the row's visibility again in doOnResponse and guards
        // the vg_address click.
        if(app.getCurrentNavigationActivity().allowUserToGoToAddressFragment()) {
            vg_address.setVisibility(View.VISIBLE);
        } else {
            vg_address.setVisibility(View.GONE);
        }

        //Datos incompletos en casa del usuario
        if(currentCustomer.needToCompleteCurrentSelectedAddress(shoppingCart.isForTakeAway()) && !app.getCurrentNavigationActivity().allowUserToGoToAddressFragment()) {

            //Limpias los validadores
            et_addressname_unfinished.clearValidators();
            //y los vuelvo a colocar
            validations.addValidatorUniqueAddress(et_addressname_unfinished, currentCustomer.getCurrentSelectedAddressForDelivery());
            // The address alias is limited to 10 characters.
            validations.addValidatorMaxLength(et_addressname_unfinished, 10);
            vg_unfinished_address.setVisibility(View.VISIBLE);
            vg_address.setVisibility(View.GONE);
        } else {
            vg_unfinished_address.setVisibility(View.GONE);
        }

        // Must run before any bt_load_addresses click, which iterates both lists without a null
        // check.
        setupAddressesSelector();
        setUpToolBar();
    }

    /**
     * Posted to the UI thread 500 ms after the call; the right-hand button it installs is hidden
     * again in onPause.
     */
    @UiThread(delay = 500)
    protected void setUpToolBar() {
        BindToolBar toolBar = app.getCurrentNavigationActivity().getToolbar();
        toolBar.setActionDrawableRight(appearance.getTemplate().getResourceToolbarLogout());
        toolBar.setOnClickActionButtonListenerRight(new BindToolBar.ButtonListener() {
            @Override
            public void onClick() {
                askForLogout();
            }
        });
    }

    @Override
    protected ActionApi getAction() {
        // Fixed to the update-account action because this screen only edits an existing account.
        return ActionApi.UPDATE_ACCOUNT;
    }

    @Override
    protected boolean isInputsRight() {
        //Borro todas las validaciones anteriores
        et_email.clearValidation();
        et_name.clearValidation();
        et_last_name.clearValidation();
        et_phone.clearValidation();
        et_birthday.clearValidation();

        //Vuelvo a comprobar hasta el primer campo no válido
        boolean allValid = et_email.testValidity() && et_name.testValidity() &&
                et_phone.testValidity() &&
                et_last_name.testValidity() &&
                et_birthday.testValidity();

        if(!allValid) {
            // A 500 ms shake of the submit view is the only feedback here besides the field's own
            // error.
            YoYo.with(Techniques.Shake).duration(500).playOn(vg_create_update);
            return false;
        }
        return true;
    }

    @Click
    protected void vg_create_update() {

        // Submitting is refused while the selected address still needs completion for the current
        // cart mode. Finishing the inline form or the address screen has to come first.
        if(currentCustomer.needToCompleteCurrentSelectedAddress(shoppingCart.isForTakeAway())) {
            customToast.show(appearance.getTextById(text_need_complete_address));
        } else {
            createOrUpdate();
        }
    }

    @Override
    @UiThread(delay = 700)
    protected void doOnResponse(DialogFragmentLoading dialogFragmentLoading, boolean success, String message) {
        dialogFragmentLoading.dismiss();
        toast.show(message);
        if(app.getCurrentNavigationActivity().allowUserToGoToAddressFragment()) {
            vg_address.setVisibility(View.VISIBLE);
        } else {
            vg_address.setVisibility(View.GONE);
        }

        if(goToShoppingCart) {
            // Cart subscribers on the default EventBus get EXPAND first, then NEED_RECAP_ODER.
            EventBus.getDefault().post(ShoppingCartActions.EXPAND);
            EventBus.getDefault().post(ShoppingCartActions.NEED_RECAP_ODER);
        }
    }

    /**
     * Only the positive button logs out; the negative callback does nothing, which just closes the
     * dialog.
     */
    protected void askForLogout() {
        //Show confirm message before out profile
        DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
        dialogFragment.setMessage(appearance.getTextById(text_ask_logout));
        dialogFragment.
                setCallback(new DialogFragmentDoubleChoice.Callback() {
                    @Override
                    public void onClickPositiveButton() {
                        logout();
                    }

                    @Override
                    public void onClickNegativeButton() {

                    }
                });
        dialogFragment.show(getChildFragmentManager(), "Logout");
    }

    private void logout() {
        // The message is shown first; then the session ends and the navigation activity refreshes
        // whatever depends on the logged-in user.
        toast.show(text_user_logout);
        currentCustomer.logOut();
        app.getCurrentNavigationActivity().updateDependenciesAfterLogout();
    }

    @Click
    protected void bt_switch_layout() {
        // Swaps the saved-address selector for the new-address form; vg_back does the reverse.
        vg_address_selector.setVisibility(View.GONE);
        vg_add_new_address.setVisibility(View.VISIBLE);
    }

    @Click
    protected void vg_back() {
        vg_address_selector.setVisibility(View.VISIBLE);
        vg_add_new_address.setVisibility(View.GONE);
    }

    @Click
    protected void vg_done_unfinished_address() {
        // Field values are read before validation, so they are the raw text even when a check
        // later fails.
        final String addressStreet = et_address_unfinished.getText().toString();
        final String addressName = et_addressname_unfinished.getText().toString();
        final String phone = et_phone_unfinished.getText().toString();

        et_address_unfinished.clearValidation();
        et_addressname_unfinished.clearValidation();
        et_phone_unfinished.clearValidation();

        // Short-circuits at the first invalid field, in the order street, alias, phone, and shakes
        // the done button instead of saving.
        boolean allValid = et_address_unfinished.testValidity() && et_addressname_unfinished.testValidity() &&
                et_phone_unfinished.testValidity();
        if(!allValid) {
            YoYo.with(Techniques.Shake).duration(500).playOn(vg_done_unfinished_address);
            return;
        }

        // The target is the current delivery address, or the cart's delivery address when none is
        // selected; that object is changed in place.
        Address address = currentCustomer.getCurrentSelectedAddressForDelivery();

        if(address == null) {
            //Si no hay dirección seleccionada uso la del carrito
            address = shoppingCart.getAddressDelivery();
        }



        // The id is reset to 0 and the form values overwrite the object's fields before it is sent
        // as a new address.
        address.setId(0);
        address.setAddress(addressStreet);
        address.setAddressName(addressName);
        address.setPhone(phone);

        // The inline form hides at once, and a non-cancelable loading dialog blocks the screen
        // until a callback dismisses it.
        vg_unfinished_address.setVisibility(View.GONE);

        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

        // Every supported zip code of every establishment is checked, and the last match wins. If
        // establishments A (id 5) and B (id 9) both support the address zip code, in that order,
        // idZipCode ends as 9 and the address is tied to B. With no match, idZipCode stays 0.
        List<Establishment> establishmentList = establishmentService.getAll();
        int idZipCode = 0;

        //Iterates All establishments
        for(Establishment establishment : establishmentList) {

            //Now for each establishment iterate Supported ZipCode
            for(Establishment.SupportedZipCode zip : establishment.getSupportedZipCodes()) {

                //get supported zipcode from establishment
                //compare the zincode selected with a actual supported zipcode
                //if coincides get the id
                if(zip.getZipCode().equals(address.getZipCode())) {
                    idZipCode = zip.getId();
                    address.setAssociatedEstablishment(establishment);
                }
            }
        }

        // Request fields go as text/plain multipart parts. postal_code carries the matched
        // supported zip code's id, not the zip string, and number is sent empty.
        Map<String, String> headers = UserService.getHeaders(getActivity());
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "name");
        RequestBody city = RequestBody.create(MediaType.parse("text/plain"), "city");
        RequestBody number = RequestBody.create(MediaType.parse("text/plain"), "number");
        RequestBody street = RequestBody.create(MediaType.parse("text/plain"), "address");
        RequestBody postal_code = RequestBody.create(MediaType.parse("text/plain"), idZipCode + "");
        RequestBody zone_id = RequestBody.create(MediaType.parse("text/plain"), "");

        if(address != null) {
            name = RequestBody.create(MediaType.parse("text/plain"), address.getAddressName());
            city = RequestBody.create(MediaType.parse("text/plain"), address.getCountry());
            number = RequestBody.create(MediaType.parse("text/plain"), "");
            street = RequestBody.create(MediaType.parse("text/plain"), address.getAddress());
            postal_code = RequestBody.create(MediaType.parse("text/plain"), idZipCode +"");
            Establishment.SupportedZipCode.Zone zoneSelected = address.getZoneSelected();
            if(zoneSelected == null) {
                address.setZoneZipCode(address.getZoneZipCode());
            }

            // The zone id is sent as its decimal string form.
            zone_id = RequestBody.create(MediaType.parse("text/plain"), address.getZone_id() + "");
        }

        // Captured before the asynchronous call so the callback can attach it to the freshly
        // parsed address object.
        final Establishment assoaciatedEstablishment = address.getAssociatedEstablishment();
        Call<JsonObject> jsonCall = new RestClient().getApiService().
                createAddress(headers, city, name, street, number, postal_code, zone_id);

        // Retrofit runs the request in the background and, on Android, delivers these callbacks on
        // the main thread by default.
        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                dialogFragment.dismiss();
                if (response.body() != null) {

                    // On a non-null body, the JSON is parsed into a new Address and given the
                    // captured establishment. It then becomes the current delivery address on the
                    // customer object, the cart order and currentCustomer. It is appended to the
                    // customer's saved addresses, and currentCustomer is repopulated from the
                    // customer.
                    final String jsonString = response.body().toString();

                    final Type listType = new TypeToken<Address>() {
                    }.getType();

                    Address c = new Gson().fromJson(jsonString, listType);

                    if (assoaciatedEstablishment != null) {
                        c.setAssociatedEstablishment(assoaciatedEstablishment);
                    }

                    if (c != null) {


                        if (currentCustomer.getCustomer() != null) {
                            currentCustomer.getCustomer().setCurrentSelectedAddressForDelivery(c);
                        }

                        shoppingCart.getOrder().setAddressDelivery(c);
                        currentCustomer.setCurrentSelectedAddressForDelivery(c);
                        currentCustomer.getCustomer().addNewAddress(c);
                        currentCustomer.populate(currentCustomer.getCustomer());
                    }
                } else if (response.code() == 500) {
                    // A 500 status gets a generic server-error message; other failures try to show
                    // the server's own error message.
                    customToast.show("Ha ocurrido un error en el servidor.");
                } else {
                    String jsonString = "";
                    try {
                        // If reading the error body fails, the string stays empty; Gson then
                        // returns null for it and no message is shown.
                        jsonString = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e("onResponse", e.toString());
                    }
                    final Type listType = new TypeToken<ErrorApiResponse>() {
                    }.getType();
                    ErrorApiResponse error = new Gson().fromJson(jsonString, listType);
                    if (error != null && error.getMessage() != null) {
                        customToast.show(error.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failure: the loading dialog is dismissed and the generic
                // server-error message is shown.
                Log.e("onFailure", t.toString());
                dialogFragment.dismiss();
                customToast.show("Ha ocurrido un error en el servidor.");
            }
        });
    }

    /**
     * Both lists are rebuilt from scratch on each call. Without a current delivery address the
     * customer list stays empty. Without an establishment or saved addresses the establishment
     * list stays empty.
     */
    private void setupAddressesSelector() {
        final Address inputAddress = currentCustomer.getCurrentSelectedAddressForDelivery();
        Establishment establishment = currentCustomer.getCurrentSelectedEstablishmentForDelivery();
        List<Address> addresses = currentCustomer.getAddresses();

        availableAddressesForCustomer = new ArrayList<>();
        availableAddressesForEstablisment = new ArrayList<>();

        if(addresses != null) {
            for (Address addr : addresses) {
                if (addr.getZipCode() != null && inputAddress != null && addr.getZipCode().equalsIgnoreCase(inputAddress.getZipCode())) {
                    //correct address
                    availableAddressesForCustomer.add(addr);
                }
            }
        }

        if(establishment != null && addresses != null) {
            // Outer loop over supported zip codes, so matches come grouped in the establishment's
            // zip-code order. An address is added once for every supported entry its zip code
            // matches, ignoring case.
            for (Establishment.SupportedZipCode zipCode : establishment.getSupportedZipCodes()) {
                for (Address addr : addresses) {
                    if (addr.getZipCode() != null && addr.getZipCode().equalsIgnoreCase(zipCode.getZipCode())) {
                        //correct address for init establishment
                        availableAddressesForEstablisment.add(addr);
                    }
                }
            }
        }
    }

    @Click
    protected void bt_load_addresses() {
        // Snapshot of the delivery address as the picker opens, falling back to the cart's; the
        // confirmation callback reads it later.
        tempAssociatedAddress = currentCustomer.getCurrentSelectedAddressForDelivery();

        if(tempAssociatedAddress == null) {
            tempAssociatedAddress = shoppingCart.getAddressDelivery();
        }

        List<String> addressesCustomer = new ArrayList<>();
        List<String> addressesEstablishment = new ArrayList<>();


        for(Address address : availableAddressesForCustomer) {
            // Customer entries need a zip code and a non-empty alias.
            if(address.getZipCode() != null && !address.getAddressName().equals("")) {
                addressesCustomer.add(address.getAddressName());
            }
        }

        // Aliases already in the customer list are skipped, so a name shows in one list only;
        // empty aliases are skipped too.
        for(Address address : availableAddressesForEstablisment) {
            //Validar que la direcci?n no se repita
            if(addressesCustomer.contains(address.getAddressName())) {
                //No agrego si ya hay una dirrecci?n repetida
            } else if(!address.getAddressName().equals("")) {
                //Agrego si no es " "
                addressesEstablishment.add(address.getAddressName());
            }
        }

        final String textNewAddress = appearance.getTextById(text_new_address);

        // The new-address entry always comes last in the second list, so it is offered even when
        // no saved address matches.
        addressesEstablishment.add(textNewAddress);


        DialogFragmentStringsTwoLists dialogo = new DialogFragmentStringsTwoLists_()
                .bind(addressesCustomer, text_select_address_order, addressesEstablishment, 0, 0);

        dialogo.setOnItemClickListener(new DialogFragmentStringsTwoLists.OnItemClickListener() {
            @Override
            public void onItemClick(final String addressName) {

                // Choices are matched by displayed text. Picking the new-address entry opens the
                // add form; any other alias asks for confirmation first.
                if (addressName.equals(textNewAddress)) {
                    bt_switch_layout();
                } else {
                    DialogFragmentDoubleChoice dialogFragment2 = new DialogFragmentDoubleChoice_();
                    dialogFragment2.setMessage(appearance.getTextById(text_your_address) + ": " + addressName.toUpperCase());
                    dialogFragment2.
                            setCallback(new DialogFragmentDoubleChoice.Callback() {
                                @Override
                                public void onClickPositiveButton() {
                                    // The saved address is looked up by alias. A missing zone zip
                                    // code or establishment is filled from the snapshot, so
                                    // switching keeps the previous zone and establishment.
                                    Address address = currentCustomer.getAddressByAddressName(addressName);
                                    if(tempAssociatedAddress != null && tempAssociatedAddress.getZoneZipCode() != null && address.getZoneZipCode() == null) {
                                        address.setZoneZipCode(tempAssociatedAddress.getZoneZipCode());
                                    }

                                    if(address.getAssociatedEstablishment() == null && tempAssociatedAddress != null && tempAssociatedAddress.getAssociatedEstablishment() != null) {
                                        address.setAssociatedEstablishment(tempAssociatedAddress.getAssociatedEstablishment());
                                    }

                                    // The choice becomes current on the order, on currentCustomer
                                    // and, when present, on the customer object before
                                    // repopulating; the alias label then shows the new name.
                                    shoppingCart.getOrder().setAddressDelivery(address);
                                    currentCustomer.setCurrentSelectedAddressForDelivery(address);


                                    if(currentCustomer.getCustomer() != null) {
                                        currentCustomer.getCustomer().setCurrentSelectedAddressForDelivery(address);
                                        currentCustomer.populate(currentCustomer.getCustomer());
                                    }

                                    tv_alias_address.setText(address.getAddressName());

                                }

                                @Override
                                public void onClickNegativeButton() {

                                }
                            });
                    dialogFragment2.show(getChildFragmentManager(), "confirm");
                }
            }
        });

        dialogo.show(getChildFragmentManager(), "tag");
    }

    @Click
    protected void vg_address() {
        // Opening the address screen is allowed only under the same activity check that decides
        // whether this row is visible.
        if(app.getCurrentNavigationActivity().allowUserToGoToAddressFragment()) {
            app.getCurrentNavigationActivity().addFragment(new FragmentAddress_(), true);
        }
    }

    @Click
    protected void vg_change_password() {
        app.getCurrentNavigationActivity().addFragment(new FragmentChangePassword_(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the logout button that setUpToolBar placed on the shared toolbar when this
        // screen is paused.
        app.getCurrentNavigationActivity().getToolbar().hideActionButtonRight();
    }
}
