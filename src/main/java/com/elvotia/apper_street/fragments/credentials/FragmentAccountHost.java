/*
 * Builds the account screen. A customer who is not logged in sees a login fragment in
 * fl_container_login, which receives the shopping-cart flags. A logged-in customer sees a tabbed
 * pager with profile and notifications, plus payment methods and allergens when the behaviour
 * enables them. Both setters must be called before the views are set up, since initViews reads the
 * flags only once. The minimum tab width is the longest title word times widthLetter.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.GenericFragmentPageAdapter;
import com.elvotia.apper_street.bind_views.views_group.BindTabLayout;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
import com.elvotia.apper_street.fragments.FragmentBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentAccountHost
    extends FragmentBase {

    @ViewById protected View fl_container_login;
    @ViewById protected View ll_vp_account;
    /**
     * Pixel width allowed per character when sizing the tabs.
     */
    @DimensionRes(R.dimen._10dp) float widthLetter;
    @ViewById protected BindViewPager vp_fragments;
    @ViewById protected BindTabLayout tab_layout;

    @IntegerRes protected int text_profile;
    @IntegerRes protected int text_notifications;
    @IntegerRes protected int text_payment_methods;
    @IntegerRes protected int text_allergens_customer;

    private boolean showShoppingCartAfterLogin;
    /**
     * This flag goes to both the login fragment and the profile fragment.
     */
    private boolean showShoppingCartAfterUncompletedAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentAccountHost();
    }

    public void setShowShoppingCartAfterLogin(boolean showShoppingCartAfterLogin) {
        this.showShoppingCartAfterLogin = showShoppingCartAfterLogin;
    }

    public void setShowShoppingCartAfterUncompletedAddress(boolean showShoppingCartAfterUncompletedAddress) {
        this.showShoppingCartAfterUncompletedAddress = showShoppingCartAfterUncompletedAddress;
    }

    @AfterViews
    protected void initViews() {
        if( !currentCustomer.isLogged() ) {
            FragmentLogin fragmentLogin = new FragmentLogin_();
            fragmentLogin.setGoToShoppingCart(showShoppingCartAfterLogin);
            fragmentLogin.setGoToUncompletedAddress(showShoppingCartAfterUncompletedAddress);

            // The login fragment is placed in the container; the pager layout is hidden below.
            replaceFragment(R.id.fl_container_login, fragmentLogin);

            ll_vp_account.setVisibility(View.GONE);
            fl_container_login.setVisibility(View.VISIBLE);
        } else {
            ll_vp_account.setVisibility(View.VISIBLE);
            fl_container_login.setVisibility(View.GONE);

            GenericFragmentPageAdapter adapter = new GenericFragmentPageAdapter(getChildFragmentManager());

            FragmentProfileUpdate fragmentProfileUpdate = new FragmentProfileUpdate_();
            // Profile receives the uncompleted-address flag, not showShoppingCartAfterLogin.
            fragmentProfileUpdate.setGoToShoppingCart(showShoppingCartAfterUncompletedAddress);

            List<Fragment> fragments = new ArrayList<>();
            List<String> listTitles = new ArrayList<>();

            // Titles and fragments are added in pairs, so tab index i matches fragment i.
            listTitles.add(appearance.getTextById(text_profile));
            fragments.add(fragmentProfileUpdate);

            listTitles.add(appearance.getTextById(text_notifications));
            fragments.add(new FragmentLastNotifications_());

            if( appearance.getBehaviour().isInAppBillingActive() ) {
                listTitles.add(appearance.getTextById(text_payment_methods));
                fragments.add(new FragmentPaymentMethods_());
            }

            if( appearance.getBehaviour().isAllergensActive() ) {
                listTitles.add(appearance.getTextById(text_allergens_customer));
                fragments.add(new FragmentAllergens_());
            }

            adapter.bindData(fragments);
            adapter.setTitle(listTitles);

            // This branch only runs for a logged-in customer, so paging is enabled here.
            vp_fragments.setPagingEnabled(currentCustomer.isLogged());
            vp_fragments.setAdapter(adapter);
            // Keeps up to two pages on each side of the current one alive.
            vp_fragments.setOffscreenPageLimit(2);

            // If the longest word has 12 characters and widthLetter is 10.0, the minimum width is
            // 120 px. The cast truncates any fraction.
            tab_layout.setTabMinWidth((int) ( hackTabTitlesWidth(listTitles) * widthLetter ));
            tab_layout.setViewPager(vp_fragments);
        }
    }

    /**
     * Returns the length of the longest word. Each title is split on runs of non-word characters;
     * a multi-word title is measured by recursing over its words, and a one-piece title by its
     * full length, including trailing punctuation. For example, ["Payment methods", "Profile"]
     * gives max(7, 7) = 7. An empty list gives 0.
     */
    private int hackTabTitlesWidth(List<String> titles) {
        int maxLength = 0;

        for(String title : titles) {
            List<String> titlesAux = Arrays.asList(title.split("\\W+"));

            if( titlesAux.size() > 1 ) {
                int maxLengthAux = hackTabTitlesWidth(titlesAux);

                maxLength =  maxLengthAux > maxLength ? maxLengthAux : maxLength;
            } else {
                maxLength = title.length() > maxLength ? title.length() : maxLength;
            }
        }

        return maxLength;
    }

    @Nullable
    @Override protected String getScreenNameForGoogleAnalytics() {return null;}
}
