/*
 * Base for screens that show one fragment at a time in fl_content_fragment under a BindToolBar. It
 * records itself as app's current navigation activity on create and resume, and on pause clears
 * that record only while it still points at this activity, so an entry set by another activity is
 * kept. Fragments change in two ways: addFragment replaces the content with slide animations and
 * an optional back stack entry, while replaceFragment empties the back stack and installs a new
 * root. Back presses go first to a current fragment that implements OnBackPressListener.
 * Subclasses supply the four navigation hooks.
 */
package com.elvotia.apper_street.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.OnBackPressListener;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class BaseNavigationActivity extends BaseAppCompatActivity{

    @ViewById
    protected BindToolBar toolbar;

    //region life cycle
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.setCurrentNavigationActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setCurrentNavigationActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearReferences();
    }
    //endregion

    @Override
    public void onBackPressed() {
        FragmentBase fragmentBase = (FragmentBase) getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
        if (fragmentBase instanceof OnBackPressListener){
            // The fragment decides: true lets the normal back handling run, false consumes the
            // press.
            boolean goBack = ((OnBackPressListener) fragmentBase).onBackPressed();
            if (goBack){
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void clearReferences(){
        Activity currentActivity = app.getCurrentNavigationActivity();
        if (currentActivity != null && currentActivity.equals(this)) {
            app.setCurrentNavigationActivity(null);
        }
    }

    public void setBackgroundColor(int color){
        toolbar.setBackgroundColor(color);
    }

    public void setTitleToolbar(String title) {
        toolbar.setTitle(title);
    }

    public FragmentManager addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentBase fragmentBase = (FragmentBase) fragmentManager.findFragmentById(R.id.fl_content_fragment);
        // Enter and exit slide one way, and the pop animations slide back the other way. The tag
        // comes from the fragment being replaced, not the new one.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                .replace(R.id.fl_content_fragment, fragment, fragmentBase.getValueForTag());
        if (addToBackStack) {
            // Without this entry, back cannot return to the replaced fragment.
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
        return fragmentManager;
    }

    public boolean isCustomerAlreadyAtAnyScreenOfCredentials() {
        FragmentBase fragmentBase = (FragmentBase) getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
        // Decides by package name, so any fragment class in a package whose name contains
        // "credentials" counts.
        return fragmentBase.getClass().getPackage().getName().contains("credentials");
    }
    
    public void replaceFragment(FragmentBase fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clear the whole back stack without running fragment animations.
        FragmentBase.disableFragmentAnimations(true);
        // An immediate pop, so the stack is empty while animations are still off, before the flag
        // is reset and the new root is committed.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentBase.disableFragmentAnimations(false);
        fragmentManager.beginTransaction().replace(R.id.fl_content_fragment, fragment, fragment.getValueForTag()).commit();
    }

    public BindToolBar getToolbar() {
        return toolbar;
    }

    @UiThread(delay = 0)
    public void addFragmentWithDelay(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, addToBackStack);
    }

    public abstract boolean allowUserToGoToAddressFragment();

    public abstract void updateDependenciesAfterLogout();

    public abstract void updateDependenciesAfterLogin();

    public abstract void goToMyAccount(FragmentAccountHost fragmentAccountHost);

    /**
     * Callback for the toolbar's left icon, wired by the two toolbar setup methods below.
     */
    public interface ToolbarListener {
        void onClickIconLeft();
    }

    public void setupToolbarAsHome(int icon, final ToolbarListener toolbarListener) {
        // Turns off the action bar's own home and up buttons so the BindToolBar left button with
        // the given icon is the only left action; the right button is hidden.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        BindToolBar bindToolBar = getToolbar();
        bindToolBar.hideActionButtonRight();
        bindToolBar.setActionDrawableLeft(icon);
        bindToolBar.setOnClickActionButtonListenerLeft(new BindToolBar.ButtonListener() {
            @Override
            public void onClick() {
                toolbarListener.onClickIconLeft();
            }
        });
    }

    public void setupToolbarAsBack(final ToolbarListener toolbarListener) {
        BindToolBar bindToolBar = getToolbar();
        bindToolBar.hideActionButtonRight();
        // Unlike the home setup, the action bar flags are left as they are; only the icon and the
        // click handler change.
        bindToolBar.setActionDrawableLeft(appearance.getTemplate().getResourceToolbarBack());
        bindToolBar.setOnClickActionButtonListenerLeft(new BindToolBar.ButtonListener() {
            @Override
            public void onClick() {
                toolbarListener.onClickIconLeft();
            }
        });
    }
}
