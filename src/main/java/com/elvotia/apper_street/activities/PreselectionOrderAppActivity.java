/*
 * Hosts the preselection-order screen. onCreate picks one of two fragment hosts from an appearance
 * behaviour flag, shows it and sets the toolbar to its home state. The toolbar switches between a
 * home state and a back state. In the home state the left icon opens the account fragment on the
 * back stack and restyles the toolbar for the profile; back presses re-check the back stack depth
 * to choose which state to show. Login and logout both show the same host instance again.
 */
package com.elvotia.apper_street.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.dialogs.RateThisAppDialog;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost_;
import com.elvotia.apper_street.fragments.preselection_order.FragmentHostPreselectionOrder_;
import com.elvotia.apper_street.fragments.preselection_order.PreselectionOrderListener;
import com.elvotia.apper_street.fragments.preselection_order_new.NewFragmentHostPreselectionOrder_;
import com.elvotia.apper_street.utilities.GoToMarket;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.res.StringRes;

@EActivity
public class PreselectionOrderAppActivity extends BaseNavigationActivity {

    @Bean protected GoToMarket goToMarket;

    @IntegerRes protected int text_my_account;
    @IntegerRes protected int color_background_id;
    @StringRes protected String app_name;
    @ColorRes protected int transparent;
    /**
     * Created once in onCreate and reused by showPreselectionOrder, so login and logout put back
     * this same instance instead of building a new one.
     */
    private FragmentBase fragmentHostPreselectionOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(appearance.getTemplate().preselectionOrderActivity());
        setSupportActionBar(toolbar);

        // The behaviour flag chooses between the new and the older preselection host; both are
        // kept as FragmentBase.
        if (appearance.getBehaviour().isNewPreselection()) {
            fragmentHostPreselectionOrder = new NewFragmentHostPreselectionOrder_();
        } else {
            fragmentHostPreselectionOrder = new FragmentHostPreselectionOrder_();
        }

        replaceFragment(fragmentHostPreselectionOrder);
        setupToolbarAsHome();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before performAction, so coming back to this activity (another
        // onResume) does not open the market a second time.
        if (RateThisAppDialog.checkIfGoToMarket(this)) {
            RateThisAppDialog.setPreferenceGoToMarket(this, false);
            goToMarket.performAction(this);
        }
    }

    @Override
    public void updateDependenciesAfterLogin() {
        showPreselectionOrder();
    }

    @Override
    public void updateDependenciesAfterLogout() {
        showPreselectionOrder();
    }

    @Override
    public boolean allowUserToGoToAddressFragment() {
        return true;
    }

    private void showPreselectionOrder() {
        replaceFragment(fragmentHostPreselectionOrder);
        setupToolbarAsHome();
    }

    @Override
    public FragmentManager addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = super.addFragment(fragment, addToBackStack);
        // The toolbar is reset to home only for back-stack additions while the manager still
        // reports no entries.
        if (addToBackStack && fm.getBackStackEntryCount() == 0) {
            setupToolbarAsHome();
        }
        return fm;
    }

    @Override
    public void goToMyAccount(FragmentAccountHost fragmentAccountHost) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow acts like a back press, and the item still passes to super
                // afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super pops first, so the count read next is the depth after the pop. For example, two
        // entries become one and give the back state; one entry becomes zero and gives the home
        // state.
        super.onBackPressed();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            setupToolbarAsBack();
        } else {
            setupToolbarAsHome();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The right action button is hidden whenever the activity pauses.
        getToolbar().hideActionButtonRight();
    }

    /**
     * Styles the toolbar for the account screen: a back icon whose click calls onBackPressed, the
     * account title and its background colour.
     */
    private void setupToolbarAsHomeForMyProfile() {
        app.getCurrentNavigationActivity().getToolbar()
                .setActionDrawableLeft(appearance.getTemplate().getResourceToolbarBack());
        app.getCurrentNavigationActivity().getToolbar()
                .setOnClickActionButtonListenerLeft(new BindToolBar.ButtonListener() {
                    @Override
                    public void onClick() {
                        onBackPressed();
                    }
                });
        app.getCurrentNavigationActivity().setTitleToolbar(appearance.getTextById(text_my_account));
        app.getCurrentNavigationActivity().setBackgroundColor(appearance.getColorById(color_background_id));
    }

    public void setupToolbarAsHome() {
        setupToolbarAsHome(appearance.getTemplate().getResourceToolbarAccount(), new BaseNavigationActivity.ToolbarListener() {
            @Override
            public void onClickIconLeft() {
                // hideKeyboard is called only when the chosen host implements
                // PreselectionOrderListener.
                if (fragmentHostPreselectionOrder instanceof PreselectionOrderListener) {
                    ((PreselectionOrderListener) fragmentHostPreselectionOrder).hideKeyboard();
                }
                // Registers this activity as the current navigation activity before the next line
                // uses it to add the account fragment to the back stack.
                app.setCurrentNavigationActivity(PreselectionOrderAppActivity.this);
                app.getCurrentNavigationActivity()
                        .addFragment(new FragmentAccountHost_(), true);
                setupToolbarAsHomeForMyProfile();
            }
        });
        getToolbar().setTitleNoUpperCase(app_name);
        // Sets the transparent background back, replacing the colour that the profile styling
        // applied.
        app.getCurrentNavigationActivity().setBackgroundColor(transparent);
    }

    /**
     * In the back state the left icon just triggers onBackPressed, which then picks the toolbar
     * state again.
     */
    private void setupToolbarAsBack() {
        setupToolbarAsBack(new BaseNavigationActivity.ToolbarListener() {
            @Override
            public void onClickIconLeft() {
                onBackPressed();
            }
        });
    }
}
