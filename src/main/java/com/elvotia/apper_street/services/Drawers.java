package com.elvotia.apper_street.services;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.customer.FragmentLastOrders_;
import com.elvotia.apper_street.fragments.dictionary.FragmentDictionary_;
import com.elvotia.apper_street.fragments.establishments.FragmentEstablishments_;
import com.elvotia.apper_street.fragments.products.FragmentCategories_;
import com.elvotia.apper_street.fragments.products.FragmentFavoriteProducts_;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions_;
import com.elvotia.apper_street.fragments.recipes.FragmentRecipes_;
import com.elvotia.apper_street.utilities.ApperApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * The screen of each drawer entry, in the order of Template.getDrawersDataSource(): categories,
 * promotions, my account, last orders, my creations (no screen), favourites, establishments,
 * dictionary, recipes and cancel order.
 */
@EBean
public class Drawers {

    @IntegerRes protected int text_not_yet_ordered;
    @App protected ApperApp app;
    @Bean protected GlobalCache cache;
    @Bean protected Appearance appearance;
    @Bean protected Banners banners;
    @Bean protected CurrentCustomer currentCustomer;
    @Bean protected Categories categories;
    @Bean protected Products products;

    private int currentIndex = -1;

    /**
     * null when nothing changes: the entry shown already with no screen opened over it (unless
     * forceChange), an entry without a screen, or cancel order, which starts the preselection
     * again from the loading screen.
     */
    public Fragment getFragmentByPosition(FragmentAccountHost accountHost, int index, boolean forceChange) {
        if (index == currentIndex && !forceChange && (app.getCurrentNavigationActivity() == null
                || app.getCurrentNavigationActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)) return null;
        Fragment fragment;
        switch (index) {
            case 0: fragment = new FragmentCategories_(); break;
            case 1:
                FragmentPromotions promotions = new FragmentPromotions_();
                promotions.setPromotions(banners.getAll());
                fragment = promotions;
                break;
            case 2: fragment = accountHost; break;
            case 3: fragment = new FragmentLastOrders_(); break;
            case 5: fragment = new FragmentFavoriteProducts_(); break;
            case 6: fragment = new FragmentEstablishments_(); break;
            case 7: fragment = new FragmentDictionary_(); break;
            case 8: fragment = new FragmentRecipes_(); break;
            case 9:
                PreselectionGetDataActivity_.intent(app).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                return null;
            default: return null;
        }
        currentIndex = index;
        return fragment;
    }
}
