/*
 * Fetches this device's GCM instance-ID token and posts it to the server through Api, remembering
 * success as a boolean in the private "push" preferences. onHandleIntent reads the type extra to
 * choose between the conditional and unconditional paths, and the conditional one checks that flag
 * first. The flag is set only inside the success callback, so a failed fetch or send leaves it
 * false and the next if_needed request tries again.
 */
package com.elvotia.apper_street.services.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.apperstreet.pizzalab.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.elvotia.apper_street.services.api.Api;

import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class RegistrationPushNotificationsIntentService extends IntentService {

    /*------------- Constants -------------*/

    public static final String TYPE = "type";
    public static final String IF_NEEDED = "if_needed";
    public static final String FORCE = "force";
    private static final String TAG = "RegIntentService";
    private static final String PREF_STORE = "push";
    private static final String PREF_TOKEN_PUSH = "push_token";

    /*--------------------------*/

    private final Context context = this;

    /*--------------------------*/

    @Bean
    protected Api api;

    /*--------------------------------------------------*/

    public RegistrationPushNotificationsIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing type gives null, which does not match IF_NEEDED and so takes the unconditional
        // path.
        String type = extras.getString(TYPE);

        // An if_needed request only asks for a token when none has been sent yet;
        // any other request always asks for it.
        if (IF_NEEDED.equals(type)) {
            askForTokenAndSendItToServerIfNeeded();
        } else {
            askForTokenAndSendItToServer();
        }
    }

    public void askForTokenAndSendItToServerIfNeeded() {
        boolean hasTokenAlreadySent = hasTokenAlreadySent();
        if (!hasTokenAlreadySent) {
            askForTokenAndSendItToServer();
        }
    }

    public void askForTokenAndSendItToServer() {
        try {
            InstanceID instanceID = InstanceID.getInstance(context);
            // getToken blocks on network access, so it has to run off the main thread, as it does
            // here on the IntentService worker thread; the sender id comes from the app's string
            // resources.
            String token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            // Once the token is generated, send it to our server
            api.sendTokenGcmToServer(token, new Api.Callback() {
                @Override
                public void onResponse(boolean success, String feedback) {
                    if (success) {
                        // Remember that the server has received the token
                        markTokenAsSent();
                    }
                }
            });
        } catch (IOException e) {
            // On failure nothing is sent and the sent flag stays unchanged.
            e.printStackTrace();
        }
    }

    private boolean hasTokenAlreadySent() {
        // This read and the write in markTokenAsSent use the same store and key; a key never
        // written reads as false.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_STORE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_TOKEN_PUSH, false);
    }

    private void markTokenAsSent() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_TOKEN_PUSH, true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

}
