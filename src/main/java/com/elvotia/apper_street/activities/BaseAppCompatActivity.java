package com.elvotia.apper_street.activities;

import android.support.v7.app.AppCompatActivity;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

/**
 * Base of the app's own activities. The one in the foreground is the app's current activity, so
 * the app knows whether it is visible.
 */
@EActivity
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    @App protected ApperApp app;
    @Bean protected Appearance appearance;

    @Override
    protected void onResume() {
        super.onResume();
        app.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Another activity may already have resumed and registered itself.
        if (app.getCurrentActivity() == this) {
            app.setCurrentActivity(null);
        }
    }
}
