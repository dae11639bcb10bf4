/*
 * A profile form base class that fills its fields from a Customer and, on submit, either updates
 * the account or signs up a new one through the REST client. Subclasses pick the path through
 * getAction, gate submission with isInputsRight and handle success in doOnResponse. createOrUpdate
 * copies the form into customer, builds plain-text multipart bodies and enqueues one Retrofit call
 * whose callbacks dismiss a loading dialog, then toast errors or refresh currentCustomer. The
 * birthday and address pickers write back into customer and the form, and the birthday picker can
 * chain straight into the address dialog.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindRadioButton;
import com.elvotia.apper_street.dialogs.CalendarDialog;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.ErrorResponse;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.ErrorApiResponse;
import com.elvotia.apper_street.services.api.LoginApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.services.api.UpdateCustomerResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment
public abstract class FragmentProfile extends FragmentBase {

    /**
     * Fragment-manager tag for the date picker, so it can be found among the activity's fragments.
     */
    private static final String DATE_PICKER_TAG = "DATE_PICKER";

    @ViewById protected BindFormEditText et_email;
    @ViewById protected BindFormEditText et_name;
    @ViewById protected BindFormEditText et_last_name;
    @ViewById protected BindFormEditText et_phone;
    @ViewById protected BindFormEditText et_birthday;
    @ViewById protected BindFormEditText et_address;
    @ViewById protected BindFormEditText et_password;
    @ViewById protected BindFormEditText et_email_confirm;
    @ViewById protected BindFormEditText et_password_confirm;

    @ViewById protected View bt_address;
    @ViewById protected View root_et_address;
    @ViewById protected View bt_birthday;

    @ViewById protected TextView tv_create_update;
    @ViewById protected BindRadioButton radio_man;
    @ViewById protected BindRadioButton radio_woman;

    @ViewById protected View vg_create_update;

    @IntegerRes protected int text_man;
    @IntegerRes protected int text_woman;
    @IntegerRes protected int color_text_on_background_id;
    @IntegerRes protected int color_text_id;
    /**
     * Unlike the neighbouring fields, this one names its resource explicitly, so the field name
     * and the resource name differ.
     */
    @IntegerRes(R.integer.text_user_does_not_exit) protected int text_generic_error;
    @IntegerRes protected int text_ga_screen_profile;

    @Bean protected ShoppingCart shoppingCart;
    @Bean protected GlobalCache cache;
    @Bean protected CustomToast toast;

    /**
     * Must be assigned before bt_birthday runs; nothing in this class creates it.
     */
    protected CalendarDialog datePickerDialog;

    /**
     * Shared model that onResume reads and createOrUpdate writes before sending, so every field
     * shown or submitted goes through it.
     */
    protected Customer customer;

    /**
     * Runs once the views are bound, so the listeners below always target live views.
     */
    @AfterViews protected void initViews(){
        setUpRadioButtons();
        setListeners();
    }

    /**
     * Both listeners call updateRadioButtons, which keeps exactly one of the two buttons checked.
     */
    private void setUpRadioButtons(){
        radio_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRadioButtons(isChecked);
            }
        });
        // The value is inverted here because updateRadioButtons takes "man selected". When man is
        // checked, woman is set unchecked, and this callback then calls updateRadioButtons(true).
        // That sets the same states again, so no further change events fire and the loop ends.
        radio_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRadioButtons(!isChecked);
            }
        });
    }
    /**
     * refreshStateRadioButton is called after each setChecked so the custom buttons redraw to
     * match the new checked state.
     */
    private void updateRadioButtons(boolean selected){
        radio_man.setChecked(selected);
        radio_man.refreshStateRadioButton();
        radio_woman.setChecked(!selected);
        radio_woman.refreshStateRadioButton();
    }

    /**
     * Makes reaching the birthday or address button by focus, for example from keyboard
     * navigation, open the same dialog a click would.
     */
    private void setListeners(){
        bt_birthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) bt_birthday();
            }
        });

        bt_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) bt_address();
            }
        });
    }

    /**
     * Fills the form from customer every time the fragment resumes. customer is read without a
     * null check, so it must be set before then. The address field is blank when no delivery
     * address is selected.
     */
    @Override public void onResume(){
        super.onResume();
        et_email.setText(customer.getEmail());
        et_name.setText(customer.getName());
        et_last_name.setText(customer.getLastName());
        et_phone.setText(customer.getPhone());
        et_birthday.setText(customer.getBirthdateFormatted(app));
        et_address.setText((customer.getCurrentSelectedAddressForDelivery() == null) ?
                "" : customer.getCurrentSelectedAddressForDelivery().getAddressName());
        updateRadioButtons(customer.isMale());
    }

    /**
     * Sets a fresh date listener before each show, so the latest customer instance receives the
     * date.
     */
    @Click protected void bt_birthday(){
        datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // The picker reports months from zero, hence the +1: choosing March arrives as 2
                // and is stored as 3.
                customer.setBirthdate(year, month+1, day);
                et_birthday.setText(customer.getBirthdateFormatted(app));

                // If the address row is shown, picking a date leads straight into the address
                // dialog.
                if(root_et_address.getVisibility() == View.VISIBLE) bt_address();
            }
        });
        datePickerDialog.show(getActivity().getSupportFragmentManager(), DATE_PICKER_TAG);
    }
    /**
     * The dialog gets the current delivery address and the phone typed so far. On dismiss, the
     * address field is refreshed from customer, which the dialog may have changed, and focus moves
     * on to the password.
     */
    @Click protected void bt_address(){
        new DialogFragmentAddAddress_()
                .bind(customer.getCurrentSelectedAddressForDelivery(), et_phone.getText().toString(), new DialogFragmentAddAddress.Listener() {
                    @Override
                    public void onDismiss() {
                        Address currentAddressDelivery = customer.getCurrentSelectedAddressForDelivery();
                        et_address.setText((currentAddressDelivery == null) ?
                                "" : customer.getCurrentSelectedAddressForDelivery().getAddressName());

                        et_password.requestFocus();
                    }
                })
                .show(getActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * Does nothing unless the subclass's isInputsRight returns true. The remaining work, including
     * the network call, runs in a runnable posted 200 ms after the keyboard is hidden.
     */
    protected void createOrUpdate(){
        if(isInputsRight()){
            system.hideKeyboard(et_email);
            et_email.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Not cancelable, so the user cannot dismiss it while the request is in
                    // flight; every callback path dismisses it.
                    final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(
                            app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

                    // customer is updated from the form before the request is sent, so it holds
                    // the typed values even if the call then fails.
                    customer.setEmail(et_email.getText().toString());
                    customer.setName(et_name.getText().toString());
                    customer.setLastName(et_last_name.getText().toString());
                    customer.setPhone(et_phone.getText().toString());
                    customer.setPassword(et_password.getText().toString());
                    customer.setIsMale(radio_man.isChecked());

                    ActionApi action = getAction();
                    String birthday = customer.getBirthdateString();

                    // Headers from UserService go only to the update call; the sign-up call is
                    // sent without them.
                    Map<String,String> headers = UserService.getHeaders(getActivity());

                    RequestBody email = RequestBody.create(
                            MediaType.parse("text/plain"), et_email.getText().toString());

                    // The update request always sends an empty password body; only the sign-up
                    // branch below replaces it with the typed password.
                    RequestBody password = RequestBody.create(
                            MediaType.parse("text/plain"), "");

                    RequestBody name = RequestBody.create(
                            MediaType.parse("text/plain"), et_name.getText().toString());

                    RequestBody lastname = RequestBody.create(
                            MediaType.parse("text/plain"), et_last_name.getText().toString());

                    RequestBody phone = RequestBody.create(
                            MediaType.parse("text/plain"), et_phone.getText().toString());

                    RequestBody birthdate = RequestBody.create(
                            MediaType.parse("text/plain"), birthday);

                    RequestBody lang = RequestBody.create(
                            MediaType.parse("text/plain"), "es");

                    // getAction picks the endpoint: UPDATE_ACCOUNT calls updateUser, any other
                    // value calls newSignUp.
                    if (action == ActionApi.UPDATE_ACCOUNT) {

                        Call<JsonObject> jsonCall = new RestClient().getApiService()
                                .updateUser(headers,email,password, name, lastname, phone, birthdate, lang);
                        jsonCall.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                dialogFragment.dismiss();

                                if (response.body() != null) {
                                    // The Gson JsonObject is turned back into a string and parsed
                                    // again into the typed response.
                                    String jsonStr = response.body().toString();
                                    Type listType = new TypeToken<UpdateCustomerResponse>() {
                                    }.getType();
                                    UpdateCustomerResponse result = new Gson().fromJson(jsonStr, listType);
                                    if (result != null)
                                        if (result.getCustomer() != null) {
                                            currentCustomer.populate(result.getCustomer());
                                        }
                                    // Called whenever a body came back, even if it did not parse
                                    // to a customer.
                                    FragmentProfile.this.doOnResponse(dialogFragment, true, "");
                                } else {
                                    // Status codes 500 and 404 get the fixed server-error toast.
                                    // For any other status, the error body's message is shown, and
                                    // nothing is shown if that message is missing or the body
                                    // cannot be read.
                                    if (response.code() != 500 && response.code() != 404) {
                                        String jsonStr = null;
                                        try {
                                            jsonStr = response.errorBody().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        Type listType = new TypeToken<ErrorApiResponse>() {
                                        }.getType();
                                        // jsonStr stays null when reading the error body threw,
                                        // and parsing is skipped.
                                        ErrorApiResponse result = jsonStr == null ? null : new Gson().fromJson(jsonStr, listType);
                                        if (result != null) {
                                            if (result.getMessage() != null)
                                                toast.show(result.getMessage());
                                        }
                                    } else toast.show("Ha ocurrido un error en el servidor.");
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Network or conversion failure: the loading dialog is closed and
                                // a generic server-error toast is shown.
                                Log.e("onFailure", t.toString());
                                dialogFragment.dismiss();
                                toast.show("Ha ocurrido un error en el servidor.");
                            }
                        });
                    } else {

                        // Sign-up is the only request that sends the typed password.
                        password = RequestBody.create(
                                MediaType.parse("text/plain"), et_password.getText().toString());

                        // The same body is sent as both password and its confirmation.
                        Call<JsonObject> jsonCall = new RestClient().getApiService()
                                .newSignUp(email, email, password, password,
                                        name, lastname, phone, birthdate, lang);
                        jsonCall.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                dialogFragment.dismiss();

                                if (response.body() == null) {

                                    // Failed sign-up: shows the server's error text for 4000 ms
                                    // when the error body parses and has one; otherwise falls
                                    // through to a generic "Error" toast.
                                    String jsonStr = null;
                                    try {
                                        jsonStr = response.errorBody().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (jsonStr != null) {
                                        Type listType = new TypeToken<ErrorResponse>() {}.getType();
                                        ErrorResponse result = new Gson().fromJson(jsonStr, listType);
                                        if(result != null && result.getError() != null){
                                            toast.show(result.getError(), 4000);
                                            // Returning here keeps the generic toast below from
                                            // replacing the specific one.
                                            return;
                                        }
                                    }
                                    toast.show("Error", 4000);

                                } else {
                                    String jsonStr = response.body().toString();
                                    Type listType = new TypeToken<LoginApiResponse>() {
                                    }.getType();
                                    // On success, any message is toasted and any token is stored.
                                    LoginApiResponse result = new Gson().fromJson(jsonStr, listType);
                                    if (result != null) {
                                        if (result.getMessage() != null)
                                            toast.show(result.getMessage(), 4000);

                                        if (result.getToken() != null)
                                            UserService.setToken(getActivity(), result.getToken());

                                        // Only when the response carries customer data is the
                                        // customer cached, currentCustomer refreshed and
                                        // doOnResponse called; without data, the dialog is closed
                                        // and the subclass is not told.
                                        if (result.getData() != null) {
                                            cache.setCustomer(result.getData());
                                            currentCustomer.populate(result.getData());
                                            FragmentProfile.this.doOnResponse(dialogFragment, true, "");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                Log.e("onFailure", t.toString());
                                dialogFragment.dismiss();
                                toast.show("Ha ocurrido un error en el servidor.");
                            }
                        });
                    }
                }
            }, 200);
        }
    }


        /**
         * Screen name for analytics, resolved from the text_ga_screen_profile resource id.
         */
        @Nullable @Override protected String getScreenNameForGoogleAnalytics(){
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_profile);
    }
    /**
     * Chooses between the update and sign-up branches of createOrUpdate.
     */
    protected abstract ActionApi getAction();
    /**
     * Validation gate checked before anything is sent; false leaves the form untouched.
     */
    protected abstract boolean isInputsRight();
    /**
     * Called after a successful response with addCustomer true and an empty user string in both
     * branches.
     */
    protected abstract void doOnResponse(DialogFragmentLoading dialogFragment, boolean addCustomer, String user);
}
