/*
 * Sets api in onCreate before the parent's onCreate runs, and intent(context) returns a builder
 * whose intents target this subclass, so the injected version is the one Android starts.
 */
package com.elvotia.apper_street.services.android;

import android.content.Context;

import com.elvotia.apper_street.services.api.Api_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * The service the manifest declares; the Api bean is set before the service starts handling
 * intents.
 */
public final class RegistrationPushNotificationsIntentService_
    extends RegistrationPushNotificationsIntentService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        api = Api_.getInstance_(this);
    }

    public static RegistrationPushNotificationsIntentService_.IntentBuilder_ intent(Context context) {
        return new RegistrationPushNotificationsIntentService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // Targeting the subclass matters: an intent for the parent class would not run this
            // init_, leaving api unset.
            super(context, RegistrationPushNotificationsIntentService_.class);
        }

    }

}
