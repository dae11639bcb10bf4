/*
 * Shows the entries from Banners in a FragmentPromotions inside fl_container, with the status bar
 * colored from the appearance on Lollipop and later. Both the close view and back start
 * AppActivity.
 */
package com.elvotia.apper_street.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions_;
import com.elvotia.apper_street.services.Banners;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.res.IntegerRes;

@EActivity
public class BannersActivity extends BaseAppCompatActivity {

    @IntegerRes
    protected int color_background_id;

    @Bean
    protected Banners banners;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(appearance.getTemplate().bannerActivity());
        // On a recreation the fragment manager has restored the fragment; it gets its promotions again.
        FragmentPromotions fragmentPromotions = savedInstanceState == null ? new FragmentPromotions_()
                : (FragmentPromotions) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        fragmentPromotions.setPromotions(banners.getAll());
        // Added only on first creation; after a recreation the restored fragment is already in
        // fl_container.
        if (savedInstanceState == null) addFragment(fragmentPromotions, R.id.fl_container);
        // setStatusBarColor exists only from API 21, hence this check and the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(appearance.getDarkColorById(color_background_id));
        }
    }

    private void addFragment(Fragment fragment, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(id, fragment);
        fragmentTransaction.commit();
    }

    @Click
    protected void iv_close() {
        AppActivity_.intent(this).start();
    }

    @Override
    public void onBackPressed() {
        // Back does not go through super here; it starts AppActivity, just like the close view.
        AppActivity_.intent(this).start();
    }
}
