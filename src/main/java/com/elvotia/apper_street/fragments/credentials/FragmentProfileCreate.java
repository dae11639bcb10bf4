package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elvotia.apper_street.dialogs.CalendarDialog;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.utilities.ui.Validations;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Sign-up form built on FragmentProfile: the e-mail and the password are typed twice, and a new
 * customer is logged in once the account exists.
 */
@EFragment
public class FragmentProfileCreate extends FragmentProfile {

    @IntegerRes protected int text_create_account;
    @IntegerRes protected int text_register;
    @IntegerRes protected int text_email;
    @IntegerRes protected int text_password;
    @IntegerRes protected int text_fields_dont_match;

    @Bean protected Validations validations;

    @ViewById protected TextView tv_profile;
    @ViewById protected RelativeLayout loyalty_title;
    @ViewById protected TextView loyalty_tv;
    @ViewById protected TextView loyalty_extra_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customer = new Customer();
        // The add-address dialog fills this address in place, and a guest's saved address becomes
        // the delivery address, which the new account keeps.
        customer.setCurrentSelectedAddressForDelivery(new Address());
        return appearance.getTemplate().fragmentCreateProfile();
    }

    /**
     * A new account has no points yet, so the loyalty block stays hidden.
     */
    @Override
    protected void initViews() {
        super.initViews();

        tv_profile.setText(appearance.getTextById(text_create_account));
        tv_create_update.setText(appearance.getTextById(text_register));
        loyalty_title.setVisibility(View.GONE);

        // The picker's month is zero-based.
        datePickerDialog = CalendarDialog.newInstance(customer.getBirthYear(), customer.getBirthMonth() - 1, customer.getBirthDay());
    }

    @Click
    protected void vg_create_update() {
        createOrUpdate();
    }

    @Override
    protected ActionApi getAction() {
        return ActionApi.CREATE_ACCOUNT;
    }

    /**
     * Every field is required; the e-mail and the password must equal their confirmations.
     */
    @Override
    protected boolean isInputsRight() {
        et_email.clearValidation();
        et_email_confirm.clearValidation();
        et_password.clearValidation();
        et_password_confirm.clearValidation();
        et_name.clearValidation();
        et_last_name.clearValidation();
        et_phone.clearValidation();
        et_birthday.clearValidation();

        boolean allValid = et_email.testValidity() && et_email_confirm.testValidity() &&
                et_password.testValidity() && et_password_confirm.testValidity() &&
                et_name.testValidity() && et_last_name.testValidity() &&
                et_phone.testValidity() && et_birthday.testValidity();

        if (allValid) {
            int field = !same(et_email.getText(), et_email_confirm.getText()) ? text_email
                    : !same(et_password.getText(), et_password_confirm.getText()) ? text_password : 0;
            if (field != 0) {
                toast.show(appearance.getTextById(text_fields_dont_match) + ": " + appearance.getTextById(field));
                allValid = false;
            }
        }
        if (!allValid) {
            YoYo.with(Techniques.Shake).duration(500).playOn(vg_create_update);
        }
        return allValid;
    }

    static boolean same(CharSequence a, CharSequence b) {
        return a.toString().equals(b.toString());
    }

    /**
     * The account exists and its customer is logged in: the screens that depend on the session
     * are rebuilt.
     */
    @Override
    @UiThread(delay = 700)
    protected void doOnResponse(DialogFragmentLoading dialogFragment, boolean addCustomer, String user) {
        app.getCurrentNavigationActivity().updateDependenciesAfterLogin();
    }
}
