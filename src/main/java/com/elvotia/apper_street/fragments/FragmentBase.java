/*
 * Gives screen fragments their shared injected services, a screen-view report on each resume,
 * child-fragment transaction helpers and one process-wide switch for transition animations. Each
 * subclass's underscore counterpart assigns the services during onCreate and then calls init, so
 * init can use them but has no views yet. Subclasses override getScreenNameForGoogleAnalytics and
 * init as needed.
 */
package com.elvotia.apper_street.fragments;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ApperApp;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * Base of every screen fragment: the shared services, the analytics screen name, child fragment
 * helpers, the transaction tag and a global switch that turns fragment animations off.
 */
@EFragment
public abstract class FragmentBase extends Fragment {

    /**
     * Static, so one call affects every FragmentBase instance, including fragments already on
     * screen when their next transition runs.
     */
    private static boolean animationsDisabled = false;

    @App protected ApperApp app;
    @Bean protected Appearance appearance;
    @Bean protected CurrentCustomer currentCustomer;
    @Bean protected Api api;
    @Bean protected GoogleAnalyticsService googleAnalytics;
    @Bean protected com.elvotia.apper_street.utilities.System system;

    @AfterInject
    protected void init() {
    }

    /**
     * The name this screen is reported under each time it shows; null reports nothing.
     */
    @Nullable
    protected String getScreenNameForGoogleAnalytics() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reports it again.
        googleAnalytics.sendScreenView(getScreenNameForGoogleAnalytics());
    }

    public String getValueForTag() {
        // Gives the runtime class name. An instance built through FragmentAllergens_.builder()
        // returns com.elvotia.apper_street.fragments.credentials.FragmentAllergens_, with the
        // trailing underscore.
        return getClass().getName();
    }

    /**
     * While disabled, every fragment transition runs with a zero-length animation.
     */
    public static void disableFragmentAnimations(boolean disable) {
        animationsDisabled = disable;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (animationsDisabled) {
            // An empty Animation subclass with duration 0 replaces whatever nextAnim the
            // transaction asked for, on both enter and exit.
            Animation none = new Animation() {};
            none.setDuration(0);
            return none;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    protected void replaceFragment(@IdRes int containerId, Fragment fragment) {
        // Uses the child manager, so containerId must lie inside this fragment's own view.
        // commit() schedules the change rather than applying it immediately.
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    protected void addFragment(@IdRes int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().add(containerId, fragment);
        if (addToBackStack) {
            // Unnamed entry. Popping the child back stack removes this fragment again.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    protected Fragment getCurrentFragment(@IdRes int containerId) {
        // Returns null while the container holds no fragment. Right after replaceFragment or
        // addFragment, it may still return the old one, since commit has not run yet.
        return getChildFragmentManager().findFragmentById(containerId);
    }
}
