package com.elvotia.apper_street.services.android;

import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;

/**
 * The service the manifest's GCM receive filter starts; app and api are set before it handles
 * intents.
 */
public final class ApperGcmListenerService_
    extends ApperGcmListenerService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        app = ApperApp_.getInstance();
        api = Api_.getInstance_(this);
    }

}
