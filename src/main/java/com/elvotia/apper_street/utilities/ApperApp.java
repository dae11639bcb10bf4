/*
 * Application subclass that sets up process-wide services at launch and holds app-wide state for
 * the rest of the code. On launch it stores the application context in a static field, installs
 * the crash screen, creates the analytics instance and starts push-notification registration only
 * if needed. The context and analytics are then reached through static getters. It also keeps the
 * current activity and navigation activity as callers set them. The client id and base URL come
 * from default shared preferences, with built-in values when nothing usable is stored.
 */
package com.elvotia.apper_street.utilities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.apperstreet.pizzalab.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvotia.apper_street.activities.BaseAppCompatActivity;
import com.elvotia.apper_street.activities.BaseNavigationActivity;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.android.RegistrationPushNotificationsIntentService;
import com.elvotia.apper_street.services.android.RegistrationPushNotificationsIntentService_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.res.StringRes;

import rx_activity_result.RxActivityResult;

@EApplication
public class ApperApp extends Application
{

    private static Context context;

    private static final String PREF_CLIENT_ID      = "prefClientId";
    private static final String PREF_BASE_URL       = "prefBaseUrl";

    private BaseNavigationActivity navigationActivity;

    @StringRes
    protected String client_id;

    @Bean
    protected ShoppingCart shoppingCart;

    @Bean
    protected CurrentCustomer currentCustomer;

    /**
     * Null means no activity is registered, and isAppOnBackground reads that as being in the
     * background.
     */
    private BaseAppCompatActivity mCurrentActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that code run during the rest of startup can already use getContext.
        ApperApp.context = getApplicationContext();
        initCustomActivityCrash();
        initGoogleAnalytics();

        RegistrationPushNotificationsIntentService_.intent(this)
                .extra(RegistrationPushNotificationsIntentService.TYPE, RegistrationPushNotificationsIntentService.IF_NEEDED)
                .start();

        RxActivityResult.register(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, because classes in secondary dex files cannot be loaded
        // until MultiDex is installed.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return context;
    }

    public ShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    /**
     * Static so getAnalytics can serve callers without an ApperApp reference; it is null until
     * initGoogleAnalytics runs in onCreate.
     */
    private static FirebaseAnalytics analytics;

    private void initGoogleAnalytics() {

        analytics = FirebaseAnalytics.getInstance(this);
    }

    private void initCustomActivityCrash (){
        CustomActivityOnCrash.setDefaultErrorActivityDrawable(R.drawable.common_logo_client);
        CustomActivityOnCrash.install(this);
    }

    public static FirebaseAnalytics getAnalytics () {
        return analytics;
    }

    /**
     * Resets the session by emptying the shopping cart, then logging the current customer out.
     */
    public void freshStart () {
        shoppingCart.clear();
        currentCustomer.logOut();
    }

    public BaseNavigationActivity getCurrentNavigationActivity() {
        return navigationActivity;
    }

    public void setCurrentNavigationActivity (BaseNavigationActivity navigationActivity){
        this.navigationActivity = navigationActivity;
    }

    public BaseAppCompatActivity getCurrentActivity(){
        return mCurrentActivity;
    }

    public void setCurrentActivity(BaseAppCompatActivity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    /**
     * Only as accurate as the calls to setCurrentActivity: true whenever the stored activity is
     * null.
     */
    public boolean isAppOnBackground () {
        return getCurrentActivity() == null;
    }

    /**
     * A stored preference wins; an empty or missing one falls back to the client_id string
     * resource. Example: stored "" returns client_id, stored "42" returns "42".
     */
    public String getClientId (){
        String clientId = preferencesGetClientId();

        if (TextUtils.isEmpty(clientId))
            clientId = client_id;

        return clientId;
    }

    public String getBaseUrl (){
        String baseUrl = preferencesGetBaseUrl();

        // preferencesGetBaseUrl already gives the built-in URL when the key is missing; this check
        // also covers a stored empty string, so the result is never empty.
        if (TextUtils.isEmpty(baseUrl))
            baseUrl = "https://webservice.sample-vendor.example/app/";

        return baseUrl;
    }

    public void preferencesPutClientId (String clientId) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor spe = sp.edit();

        spe.putString(PREF_CLIENT_ID, clientId);
        // commit writes synchronously, so the value is saved when the method returns and
        // getClientId picks it up on its next call.
        spe.commit();
    }

    public String preferencesGetClientId () {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String clientId = sp.getString(PREF_CLIENT_ID, "");

        return clientId;
    }

    public void preferencesPutBaseUrl(String url) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor spe = sp.edit();

        spe.putString(PREF_BASE_URL, url);
        spe.commit();
    }

    public String preferencesGetBaseUrl () {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String baseUrl = sp.getString(PREF_BASE_URL, "https://webservice.sample-vendor.example/app/");

        return baseUrl;
    }


}
