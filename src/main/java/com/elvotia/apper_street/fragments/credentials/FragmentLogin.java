/*
 * Runs the login screen: e-mail and password login, the link to sign-up, a password reset request
 * for the typed e-mail, and Facebook or Twitter sign-in. The login and reset requests share one
 * Retrofit callback; a login answer stores the token and the customer, fetches the session data
 * and then reports success, while any other answer only shows a message. doOnResponse closes the
 * loading dialog and, after a login, rebuilds the session screens and follows the caller's flags
 * to the account or the cart. message and part are static helpers that FragmentChangePassword also
 * uses.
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.elvotia.apper_street.activities.BaseNavigationActivity;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.LoginApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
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
import social_sign_in.SocialSignIn;

/**
 * Login with e-mail and password, the way to sign up, a password reset mail for the typed e-mail
 * and the social sign-in buttons.
 */
@EFragment
public class FragmentLogin extends FragmentBase {

    /**
     * Shown when the request fails or the answer carries no readable message.
     */
    static final String SERVER_ERROR = "Ha ocurrido un error en el servidor.";

    @IntegerRes protected int text_ga_screen_login;

    @Bean protected ShoppingCart shoppingCart;
    @Bean protected GlobalCache cache;
    @Bean protected CustomToast toast;
    @Bean protected CurrentCustomer customer;

    /**
     * Click targets; the button also gets the shake animation when the form is rejected.
     */
    @ViewById protected View vg_sing_in_facebook;
    @ViewById protected View vg_sing_in;
    @ViewById protected BindFormEditText et_email;
    @ViewById protected BindFormEditText et_password;

    /**
     * Both flags start false and are set by the caller before the fragment is shown; doOnResponse
     * reads them only after a successful login.
     */
    private boolean goToShoppingCart;
    private boolean goToUncompletedAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentLogin();
    }

    public void setGoToShoppingCart(boolean goToShoppingCart) {
        this.goToShoppingCart = goToShoppingCart;
    }

    public void setGoToUncompletedAddress(boolean goToUncompletedAddress) {
        this.goToUncompletedAddress = goToUncompletedAddress;
    }

    /**
     * The form needs nothing beyond its layout.
     */
    @AfterViews
    protected void initViews() {
    }

    @Click
    protected void vg_sing_in() {
        et_email.clearValidation();
        et_password.clearValidation();

        // A failure on the e-mail stops the check, so the password is not tested on that attempt.
        if (!(et_email.testValidity() && et_password.testValidity())) {
            YoYo.with(Techniques.Shake).duration(500).playOn(vg_sing_in);
            return;
        }
        system.hideKeyboard(et_email);
        // Sends e-mail, password and a fixed "es" as text parts; the true flag makes the callback
        // treat the answer as a login.
        new RestClient().getApiService()
                .newLogin(part(et_email.getText().toString()), part(et_password.getText().toString()), part("es"))
                .enqueue(callback(showLoading(), true));
    }

    @Click
    protected void v_sing_up() {
        app.getCurrentNavigationActivity().addFragment(new FragmentProfileCreate_(), true);
    }

    /**
     * Asks the server to mail a password reset to the typed e-mail.
     */
    @Click
    protected void v_recover_password() {
        et_email.clearValidation();
        // The reset needs only a valid e-mail; the password field is ignored.
        if (!et_email.testValidity()) return;

        system.hideKeyboard(et_email);
        // The false flag makes the callback only show the server's message.
        new RestClient().getApiService()
                .newRecoverPasword(part(et_email.getText().toString()))
                .enqueue(callback(showLoading(), false));
    }

    @Click
    protected void vg_sing_in_facebook() {
        signInWith(SocialSignIn.FACEBOOK);
    }

    @Click
    protected void vg_sing_in_twitter() {
        signInWith(SocialSignIn.TWITTER);
    }

    private void signInWith(String network) {
        SocialSignIn.logIn(getActivity(), network, new SocialSignIn.Callback() {
            @Override
            public void onError(String message) {
                // Errors are only shown as a toast; the dialog and doOnResponse are not involved.
                toast.show(message);
            }
        });
    }

    /**
     * Shown before each request and passed to its callback, which is the only place that dismisses
     * it.
     */
    private DialogFragmentLoading showLoading() {
        DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
        return dialogFragment;
    }

    /**
     * A login answer keeps the token and the customer, and fetches the data for it. Every answer
     * ends in doOnResponse with the server's message.
     */
    private Callback<JsonObject> callback(final DialogFragmentLoading dialogFragment, final boolean login) {
        return new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A missing body means the call was not successful, so the message is read from
                // the error body instead.
                if (response.body() == null) {
                    doOnResponse(dialogFragment, false, message(response));
                    return;
                }
                // The body is parsed again into LoginApiResponse to reach the token, the customer
                // data and the message.
                LoginApiResponse result = new Gson().fromJson(response.body(), LoginApiResponse.class);
                if (login) {
                    UserService.setToken(app, result.getToken());
                    cache.setCustomer(result.getData());
                    customer.populate(result.getData());
                    // The catalogue's allergen marks are the customer's: fetched for the session
                    // before its screens are rebuilt.
                    final String message = result.getMessage();
                    api.getData(ActionApi.GET_DATA, new Api.Callback() {
                        @Override
                        public void onResponse(boolean success, String feedback) {
                            // Success is reported whatever getData returns, since the login itself
                            // already succeeded; the message is the login's, not getData's.
                            doOnResponse(dialogFragment, true, message);
                        }
                    });
                    return;
                }
                // Reached only by the reset request, where login is false, so doOnResponse just
                // shows the message.
                doOnResponse(dialogFragment, login, result.getMessage());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("onFailure", t.toString());
                // Network errors are logged and shown as the fixed server error.
                doOnResponse(dialogFragment, false, SERVER_ERROR);
            }
        };
    }

    /**
     * The message of an answer: the body's, else the error body's, else the fixed server error.
     */
    static String message(Response<JsonObject> response) {
        String message = null;
        try {
            JsonObject json = response.body() != null ? response.body()
                    : new Gson().fromJson(response.errorBody().string(), JsonObject.class);
            // For example a body of {"message":"Hola"} gives "Hola"; a body without that key or an
            // error body that is not JSON ends in SERVER_ERROR.
            if (json != null && json.has("message")) message = json.get("message").getAsString();
        } catch (IOException | JsonSyntaxException | IllegalStateException e) {
            Log.e("message", e.toString());
        }
        return message != null ? message : SERVER_ERROR;
    }

    public static RequestBody part(String value) {
        // Each form field travels as its own text/plain request body.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * loggedIn is true once a login has succeeded: the screens that depend on the session are
     * rebuilt, then the account opens to complete the address or the cart opens, as the caller
     * asked.
     */
    @UiThread(delay = 700)
    protected void doOnResponse(DialogFragmentLoading dialogFragment, boolean loggedIn, String message) {
        // Runs on the UI thread 700 ms after the call.
        dialogFragment.dismiss();
        toast.show(message);
        // Reset requests and failed logins stop after the toast.
        if (!loggedIn) return;

        BaseNavigationActivity activity = app.getCurrentNavigationActivity();
        // The session screens are rebuilt before any navigation, so the account or cart opened
        // next sees the logged customer.
        activity.updateDependenciesAfterLogin();
        // The address check comes first: with both flags set and an incomplete address, the
        // account opens and the cart is not expanded.
        if (goToUncompletedAddress && customer.needToCompleteCurrentSelectedAddress(shoppingCart.isForTakeAway())) {
            FragmentAccountHost accountHost = new FragmentAccountHost_();
            // Asks the account screen to show the cart once the address has been completed.
            accountHost.setShowShoppingCartAfterUncompletedAddress(true);
            activity.goToMyAccount(accountHost);
        } else if (goToShoppingCart) {
            // Expands the cart, then asks for the order recap, in this order.
            EventBus.getDefault().post(ShoppingCartActions.EXPAND);
            EventBus.getDefault().post(ShoppingCartActions.NEED_RECAP_ODER);
        }
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_login);
    }
}
