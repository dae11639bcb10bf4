/*
 * Hosts the main screen: a side drawer whose selected index picks the content fragment, a toolbar,
 * and a sliding-up panel whose state arrives as ShoppingCartActions events on the default
 * EventBus. currentIndexDrawer is the shared state: the adapter marks it selected, Drawers maps it
 * to a fragment, and setupToolbarAsHome reads the toolbar title from the template's drawer list at
 * the same index. A drawer tap only records the index and closes the drawer; the fragment actually
 * changes in onDrawerClosed. Back presses are handled in order: open drawer, expanded panel, then
 * the fragment back stack, falling back to the index-0 screen or an exit dialog.
 */
package com.elvotia.apper_street.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.apperstreet.pizzalab.R;
import com.ms.square.android.etsyblur.EtsyActionBarDrawerToggle;
import com.elvotia.apper_street.adapters.DrawerAdapter;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost_;
import com.elvotia.apper_street.fragments.products.FragmentCategories;
import com.elvotia.apper_street.fragments.products.FragmentCategories_;
import com.elvotia.apper_street.models.Drawer;
import com.elvotia.apper_street.services.Drawers;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.elvotia.apper_street.utilities.ui.animations.Animations;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity
public class AppActivity extends BaseNavigationActivity {

    @ViewById
    protected ListView lv_items_drawer;

    @Bean
    protected DrawerAdapter adapter;

    @Bean
    protected Drawers drawers;

    @ViewById
    protected DrawerLayout drawer_layout;

    @ViewById
    protected SlidingUpPanelLayout container;

    @Bean
    protected Animations animations;

    @IntegerRes
    protected int text_exit_app;

    @IntegerRes
    protected int color_background_id;

    private EtsyActionBarDrawerToggle drawerToggle;

    /**
     * Index shared by the adapter selection, the Drawers lookup and the toolbar title, so it must
     * be valid in both the adapter and the template's drawer list. It starts at 0, so the first
     * screen loaded is the fragment for index 0.
     */
    private int currentIndexDrawer = 0;

    /**
     * Set when back closes the drawer so that onDrawerClosed skips reloading the fragment; it is
     * cleared there on that close.
     */
    private boolean closeOnBack;

    //region Lifecycle Android

    @AfterInject
    protected void init() {
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy undoes it.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because the injected views used by the following calls are only
        // bound once content is set.
        setContentView(appearance.getTemplate().mainActivity());
        setMenuDrawers();
        // The toolbar becomes the support action bar before addDrawerToggleAndListener, which
        // calls getSupportActionBar().
        super.setSupportActionBar(toolbar);
        addDrawerToggleAndListener();
        setupToolbarAsHome();
        // Loads the fragment for the current index without forcing; nothing is replaced if Drawers
        // returns null.
        setFragmentDependsOnDrawer(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
    }

    private void setMenuDrawers() {
        adapter.init(new DrawerAdapter.ValueListener() {
            @Override
            public void onSelected(View view, int position) {
                // Only records the selection; closing the drawer below triggers onDrawerClosed,
                // which loads the fragment for the new index because closeOnBack is false.
                markAsSelectedDrawerItem(position);
                adapter.notifyDataSetChanged();
                view.setBackgroundColor(appearance.getColorById(color_background_id));
                drawer_layout.closeDrawer(findViewById(R.id.ll_drawer));
            }
        });
        lv_items_drawer.setAdapter(adapter);
    }

    private void markAsSelectedDrawerItem(int position) {
        currentIndexDrawer = position;
        // Clears the other items before marking this position so the previous selection is not
        // left highlighted; each caller here follows it with notifyDataSetChanged to redraw.
        adapter.unselectAllDrawers();
        adapter.getItem(position).setSelected(true);
    }

    private void addDrawerToggleAndListener() {
        // The action bar's own home button is off; the toolbar's left icon, set in
        // setupToolbarAsHome, opens the drawer instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        drawerToggle = new EtsyActionBarDrawerToggle(this, drawer_layout, com.realexpayments.hpp.R.string.app_name,
                com.realexpayments.hpp.R.string.app_name) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // A close caused by back only resets the flag; any other close, such as after a
                // drawer tap, reloads the fragment for currentIndexDrawer without forcing.
                if (closeOnBack) {
                    closeOnBack = false;
                } else {
                    setFragmentDependsOnDrawer(false);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerToggle.setBlurRadius(14);
        drawerToggle.setDownSampling(14);
        // Hides the toggle's indicator, leaving the left toolbar icon as the only button that
        // opens the drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawer_layout.setDrawerListener(drawerToggle);
    }

    private void setFragmentDependsOnDrawer(boolean forceChange) {
        setFragment(currentIndexDrawer, forceChange);
    }

    private void setFragment(int indexDrawer, boolean forceChange) {
        // A fresh FragmentAccountHost_ is handed to Drawers for indexes that need one; a null
        // result leaves the current fragment in place. A replacement clears the back stack, so the
        // toolbar returns to its home state.
        FragmentBase fragment = (FragmentBase) drawers.getFragmentByPosition(new FragmentAccountHost_(), indexDrawer, forceChange);
        if (fragment != null) {
            replaceFragment(fragment);
            setupToolbarAsHome();
        }
    }

    private void setFragmentMyAccount(FragmentAccountHost fragmentAccountHost, int indexDrawer, boolean forceChange) {
        // Same as setFragment but passes the caller's FragmentAccountHost instead of a new one.
        FragmentBase fragment = (FragmentBase) drawers.getFragmentByPosition(fragmentAccountHost, indexDrawer, forceChange);
        if (fragment != null) {
            replaceFragment(fragment);
            setupToolbarAsHome();
        }
    }

    @Override
    public FragmentManager addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = super.addFragment(fragment, addToBackStack);
        // commit() only schedules the transaction, so a count of 0 here means this is the first
        // entry being pushed; only then does the toolbar switch to a back icon whose click runs
        // onBackPressed.
        if (addToBackStack && fragmentManager.getBackStackEntryCount() == 0) {
            setupToolbarAsBack(new ToolbarListener() {
                @Override
                public void onClickIconLeft() {
                    onBackPressed();
                }
            });
        }
        return fragmentManager;
    }

    @Override
    public void goToMyAccount(FragmentAccountHost fragmentAccountHost) {
        // Selects index 2, redraws the list and loads the given host with forceChange true.
        currentIndexDrawer = 2;
        markAsSelectedDrawerItem(currentIndexDrawer);
        adapter.notifyDataSetChanged();
        setFragmentMyAccount(fragmentAccountHost, currentIndexDrawer, true);
    }
    //endregion

    //region Hooks drawer
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance; a home item then acts as back, and the item is still
        // passed to super.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Each branch consumes the press: an open drawer is closed, an expanded cart panel is
        // collapsed through an event, and only otherwise does the fragment stack handle it.
        if (drawer_layout.isDrawerOpen(findViewById(R.id.ll_drawer))) {
            drawer_layout.closeDrawer(findViewById(R.id.ll_drawer));
            closeOnBack = true;
        } else if (isPanelExpanded()) {
            EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
        } else {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentBase currentFragment = (FragmentBase) fragmentManager.findFragmentById(R.id.fl_content_fragment);

            boolean isFragmentCategories = currentFragment instanceof FragmentCategories || currentFragment instanceof FragmentCategories_;

            // With an empty back stack, back on the categories screen (plain or generated class)
            // asks to exit, and on any other screen returns to index 0. Otherwise the base class
            // handles it, and once the stack is empty again the home toolbar comes back.
            if (isFragmentCategories && fragmentManager.getBackStackEntryCount() == 0) {
                showExitDialog();
            } else if (!isFragmentCategories && fragmentManager.getBackStackEntryCount() == 0) {
                gotToCategories();
            } else {
                super.onBackPressed();
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setupToolbarAsHome();
                }
            }
        }
    }

    private void showExitDialog() {
        DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
        dialogFragment.setMessage(appearance.getTextById(text_exit_app));
        dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
            @Override
            public void onClickPositiveButton() {
                // A positive answer loads the fragment for drawer index 9; the negative button
                // does nothing here.
                goToPreselectionOrder();
            }

            @Override
            public void onClickNegativeButton() {

            }
        });
        dialogFragment.show(getSupportFragmentManager(), "exit");
    }

    private void gotToCategories() {
        currentIndexDrawer = 0;
        markAsSelectedDrawerItem(currentIndexDrawer);
        adapter.notifyDataSetChanged();
        // Forced so index 0 is loaded even when it is already the current index.
        setFragment(currentIndexDrawer, true);
    }

    private void goToPreselectionOrder() {
        // Loads the fragment for index 9 without changing currentIndexDrawer or the drawer
        // selection.
        setFragment(9, false);
    }

    private void setupToolbarAsHome() {
        setupToolbarAsHome(appearance.getTemplate().getResourceToolbarHome(), new ToolbarListener() {
            @Override
            public void onClickIconLeft() {
                drawer_layout.openDrawer(Gravity.LEFT);
            }
        });
        // The title is the name at currentIndexDrawer in the template's drawer list; index 0, for
        // example, shows the first drawer's name.
        Drawer drawer = appearance.getTemplate().getDrawersDataSource().get(currentIndexDrawer);
        getToolbar().setTitle(drawer.getName());
    }

    public boolean isPanelExpanded() {
        // Any state other than EXPANDED, including while dragging, counts as not expanded.
        return container.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    @Override
    public void updateDependenciesAfterLogin() {
        // Rebuilds the drawer adapter for the logged-in state and forces the current index to
        // reload.
        setMenuDrawers();
        setFragmentDependsOnDrawer(true);
    }

    @Override
    public void updateDependenciesAfterLogout() {
        goToPreselectionOrder();
    }

    @Override
    public boolean allowUserToGoToAddressFragment() {
        return false;
    }

    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        // Showing the cart locks the drawer closed so it cannot be swiped open; hiding it unlocks
        // it. Other actions are ignored.
        if (shoppingCartActions == ShoppingCartActions.HAS_BEEN_HIDDEN) {
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else if (shoppingCartActions == ShoppingCartActions.HAS_BEEN_SHOW) {
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
}
