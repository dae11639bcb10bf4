package com.elvotia.apper_street.services.android;

import android.os.Bundle;

import com.elvotia.apper_street.utilities.ApperApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.androidannotations.annotations.EBean;

/**
 * Reports the screens the customer opens to the analytics handle the application keeps.
 */
@EBean
public class GoogleAnalyticsService {

    public void sendScreenView(String screenName) {
        FirebaseAnalytics analytics = ApperApp.getAnalytics();
        if (analytics == null || screenName == null) return;
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        analytics.logEvent("screen_view", params);
    }
}
