/*
 * Runs the change-password form: it prefills the logged customer's e-mail, checks the four fields
 * and that the new password equals its confirmation, then sends the e-mail, the new password and
 * the old password to the server. The answer or the failure goes to doOnResponse, which dismisses
 * the loading dialog, shows the message and leaves the screen only on success. The loading dialog
 * is created in the click handler and handed through the Retrofit callback, so that dismissing it
 * is always tied to the request it covers.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonObject;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ui.Validations;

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

import static com.elvotia.apper_street.fragments.credentials.FragmentLogin.part;

/**
 * Changes the logged customer's password: the current one, then the new one twice.
 */
@EFragment
public class FragmentChangePassword extends FragmentBase {

    /**
     * Resource ids of texts, turned into strings through appearance.getTextById or
     * getTextGoogleAnalyticsById.
     */
    @IntegerRes protected int text_password;
    @IntegerRes protected int text_fields_dont_match;
    @IntegerRes protected int text_ga_screen_recover_password;

    @Bean protected Validations validations;
    @Bean protected CustomToast toast;

    /**
     * The submit button; it also gets the shake animation when the form is rejected.
     */
    @ViewById protected View vg_recover_passwords;
    /**
     * Filled from the session in initViews and sent as the first form part.
     */
    @ViewById protected BindFormEditText et_email;
    @ViewById protected BindFormEditText et_old_password;
    @ViewById protected BindFormEditText et_password;
    @ViewById protected BindFormEditText et_password_confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the current template rather than a fixed resource.
        return appearance.getTemplate().fragmentChangePassword();
    }

    @AfterViews
    protected void initViews() {
        // Needs a logged customer: currentCustomer.getCustomer() must not be null when the views
        // are ready.
        et_email.setText(currentCustomer.getCustomer().getEmail());
    }

    @Click
    protected void vg_recover_passwords() {
        // Marks from an earlier attempt are cleared first, so only this attempt's errors remain
        // shown.
        et_email.clearValidation();
        et_old_password.clearValidation();
        et_password.clearValidation();
        et_password_confirm.clearValidation();

        // The && chain stops at the first invalid field, so fields after it are not tested on this
        // attempt.
        boolean allValid = et_email.testValidity() && et_old_password.testValidity() &&
                et_password.testValidity() && et_password_confirm.testValidity();

        // The match is only checked when every field passed; for example "abc1" against "abc2"
        // shows the mismatch text, a colon and the password label, then rejects the form.
        if (allValid && !FragmentProfileCreate.same(et_password.getText(), et_password_confirm.getText())) {
            toast.show(appearance.getTextById(text_fields_dont_match) + ": " + appearance.getTextById(text_password));
            allValid = false;
        }
        if (!allValid) {
            // Shakes the button for 500 ms and sends nothing.
            YoYo.with(Techniques.Shake).duration(500).playOn(vg_recover_passwords);
            return;
        }

        system.hideKeyboard(et_email);
        // Not cancelable, so the user cannot leave it while the request is pending; doOnResponse
        // dismisses it on every path.
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

        // The three parts go in the order e-mail, new password, old password, with the headers
        // UserService builds from the app.
        new RestClient().getApiService().newResetPassword(UserService.getHeaders(app),
                part(et_email.getText().toString()),
                part(et_password.getText().toString()),
                part(et_old_password.getText().toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Success means the body parsed to non-null; the shown message is the
                        // body's or the error body's, else the fixed server error.
                        doOnResponse(dialogFragment, response.body() != null, FragmentLogin.message(response));
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e("onFailure", t.toString());
                        // Network or parsing failures log the throwable and report the fixed
                        // server error as a failure.
                        doOnResponse(dialogFragment, false, FragmentLogin.SERVER_ERROR);
                    }
                });
    }

    /**
     * Once the password has changed, the screen closes.
     */
    @UiThread(delay = 700)
    protected void doOnResponse(DialogFragmentLoading dialogFragment, boolean success, String message) {
        // Runs on the UI thread 700 ms after the call, so the dialog is dismissed from the main
        // thread.
        dialogFragment.dismiss();
        toast.show(message);
        // Only a successful change pops back to the previous screen; on failure the form stays
        // filled for another try.
        if (success) getFragmentManager().popBackStack();
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // The analytics screen name is the recover-password text.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_recover_password);
    }
}
