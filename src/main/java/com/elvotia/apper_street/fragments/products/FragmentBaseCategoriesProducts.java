/*
 * Shared base for the category and product list screens. It manages the toolbar's right action
 * button and the customer's free-meat flag. onResume sets the button icon and the title, and may
 * show a one-time notice; onPause hides the button again. initViews connects the button to
 * askForFreeMeat when the vegan filter is on. askForFreeMeat stores the user's choice locally and
 * in currentCustomer, reloads data through the api, and then rebuilds the navigation from a root
 * FragmentCategories. Subclasses supply refreshViews, to redraw for a new flag, and
 * getTitleToolbar.
 */
package com.elvotia.apper_street.fragments.products;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentAskForFreeMeat;
import com.elvotia.apper_street.dialogs.DialogFragmentAskForFreeMeat_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public abstract class FragmentBaseCategoriesProducts extends FragmentBase
{
	/**
	 * Resource ids that are filled from the integer resources of the same names before onCreate
	 * finishes.
	 */
	@IntegerRes protected int text_yes;
	@IntegerRes protected int text_no;
	
	@Bean protected CustomToast customToast;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout comes from the active appearance template instead of a layout id.
		return appearance.getTemplate().fragmentProducts();
	}
	
	@Override public void onResume()
	{
		super.onResume();
		// Shows the right button again after onPause hid it, with the icon that matches the
		// current flag.
		updateIconToolbarDependOnChooseCustomer();
		// A null title leaves the toolbar title unchanged. FragmentCategories returns null because
		// it sets its own title when it builds its grid.
		if (getTitleToolbar() != null) app.getCurrentNavigationActivity().setTitleToolbar(getTitleToolbar());

		// The "closed" flag in the private "closed" preferences file is set right after the notice
		// first appears, so later resumes skip the notice.
		SharedPreferences preferences = getContext().getSharedPreferences("closed", Context.MODE_PRIVATE);
		boolean closed = preferences.getBoolean("closed", false);
		if (currentCustomer.isLogged() && currentCustomer.isFreeMeatActive() && !closed) {
			DialogFragmentSingleChoice freeMeatActive = new DialogFragmentSingleChoice_();
			freeMeatActive.setMessage(appearance.getTextById(253));
			freeMeatActive.show(getChildFragmentManager(), "popUp");
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("closed", true);
			editor.apply();
		}
	}
	
	@Override public void onPause()
	{
		super.onPause();
		
		// Hidden so the next screen starts without this button; onResume shows it again.
		app.getCurrentNavigationActivity().getToolbar().hideActionButtonRight();
	}
	
	@AfterViews protected void initViews()
	{
		// Without the vegan filter the button gets no listener, and
		// updateIconToolbarDependOnChooseCustomer keeps it hidden.
		if (appearance.getBehaviour().isShowVegansFilter())
		{
			BindToolBar toolbar = app.getCurrentNavigationActivity().getToolbar();
			toolbar.setOnClickActionButtonListenerRight(new BindToolBar.ButtonListener()
			{
				@Override public void onClick() {
					askForFreeMeat();
				}
			});
		}
		
	}
	
	protected void askForFreeMeat()
	{
		final DialogFragmentAskForFreeMeat dialogFragment = new DialogFragmentAskForFreeMeat_();
		dialogFragment.setCancelable(true);
		dialogFragment.bind(currentCustomer.isFreeMeatActive(), new DialogFragmentAskForFreeMeat.Listener()
		{
			@Override public void onUpdate(final boolean isFreeMeat) {
				SharedPreferences preferences = getContext().getSharedPreferences("closed", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// The choice is stored locally before any request; a failed profile update puts the
				// previous flag back.
				editor.putBoolean("isFreeMeatActive", isFreeMeat);
				editor.apply();
				final DialogFragmentLoading loadingDialog = new DialogFragmentLoading_();
				loadingDialog.setCancelable(false);
				loadingDialog.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
				// The flag as it was before the change, kept so the logged-in path can roll back
				// if the profile update fails.
				final boolean currentIsFreeMeat = currentCustomer.isFreeMeatActive();
				
				// Guest path: the views are redrawn at once, and redrawn again if the data reload
				// succeeds.
				if (currentCustomer.isLogged() == false) {
					refreshViews(isFreeMeat);
					
					api.getData(ActionApi.GET_DATA, new Api.Callback()
					{
						@Override public void onResponse(boolean success, String message)
						{
							if (!success) {
								customToast.show(message);
								loadingDialog.dismiss();
								dialogFragment.dismiss();
							} else {
								refreshViews(isFreeMeat);
								
								loadingDialog.dismiss();
								dialogFragment.dismiss();
							}
							
							
							// The navigation is rebuilt whether the reload succeeded or not. The
							// stack is replaced by a root categories screen (id 0, root true). The
							// flag is set, and then a second categories screen is added after a
							// delay with its id left at 0 and its root flag false.
							FragmentCategories fragmentCategories = new FragmentCategories_();
							fragmentCategories.setCategoryId(0, true);
							app.getCurrentNavigationActivity().replaceFragment(fragmentCategories);

							currentCustomer.setIsFreeMeatActive(isFreeMeat);
							fragmentCategories = new FragmentCategories_();
							app.getCurrentNavigationActivity().addFragmentWithDelay(fragmentCategories, true);
						}
					});
				} else {
					// Logged-in path: the new flag is applied to currentCustomer before the
					// profile request is sent.
					final DialogFragmentLoading updateLoadingDialog = new DialogFragmentLoading_();
					updateLoadingDialog.setCancelable(false);
					updateLoadingDialog.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
					
					currentCustomer.setIsFreeMeatActive(isFreeMeat);
					api.profileCreateOrUpdate(ActionApi.UPDATE_FREEMEAT, new Api.Callback()
					{
						@Override
						public void onResponse(boolean success, String message) {
							if (!success) {
								// On failure, currentCustomer and the stored preference go back to
								// the captured value, and the same navigation rebuild runs with
								// the old flag.
								currentCustomer.setIsFreeMeatActive(currentIsFreeMeat);
								editor.putBoolean("isFreeMeatActive", currentIsFreeMeat).apply();
								customToast.show(message);
								updateLoadingDialog.dismiss();
								loadingDialog.dismiss();
								FragmentCategories fragmentCategories = new FragmentCategories_();
								fragmentCategories.setCategoryId(0, true);
								app.getCurrentNavigationActivity().replaceFragment(fragmentCategories);
								currentCustomer.setIsFreeMeatActive(currentIsFreeMeat);
								fragmentCategories = new FragmentCategories_();
								app.getCurrentNavigationActivity().addFragmentWithDelay(fragmentCategories, true);
							} else {
								// On success, the data is reloaded with GET_DATA, and then the
								// navigation is rebuilt as in the guest path.
								api.getData(ActionApi.GET_DATA, new Api.Callback()
								{
									@Override
									public void onResponse(boolean success, String message) {
										if (!success) {
											customToast.show(message);
											updateLoadingDialog.dismiss();
											loadingDialog.dismiss();
										} else {
											refreshViews(isFreeMeat);
											updateLoadingDialog.dismiss();
											loadingDialog.dismiss();
										}
										FragmentCategories fragmentCategories = new FragmentCategories_();
										fragmentCategories.setCategoryId(0, true);
										app.getCurrentNavigationActivity().replaceFragment(fragmentCategories);

										currentCustomer.setIsFreeMeatActive(isFreeMeat);
										fragmentCategories = new FragmentCategories_();
										app.getCurrentNavigationActivity().addFragmentWithDelay(fragmentCategories, true);
									}
								});
							}
						}
					});
				}
			}
		});
		dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "askForFreeMeat");
	}
	/**
	 * Redraws the subclass content for the given flag. It is called by the free-meat flow after
	 * the choice is made and after a successful reload.
	 */
	protected abstract void refreshViews(boolean isFreeMeat);
	
	/**
	 * Title applied on resume, or null to leave the current title.
	 */
	protected abstract String getTitleToolbar();
	
	/**
	 * The right button is hidden when the vegan filter is off. When the filter is on, the button
	 * is shown with the free-meat or non-free-meat icon from the template, chosen by the
	 * customer's flag.
	 */
	protected void updateIconToolbarDependOnChooseCustomer()
	{
		if("pizzalab".equals("dodelivery")) {
			BindToolBar toolbar = app.getCurrentNavigationActivity().getToolbar();
			toolbar.setActionDrawableRight(R.drawable.extra_icon);
			toolbar.showActionButtonRight();
		} else {
			if(appearance.getBehaviour().isShowVegansFilter()) {
				BindToolBar toolbar = app.getCurrentNavigationActivity().getToolbar();
				if (currentCustomer.isFreeMeatActive()) {
					toolbar.setActionDrawableRight(appearance.getTemplate().getResourceToolbarFreeMeat());
				}else{
					toolbar.setActionDrawableRight(appearance.getTemplate().getResourceToolbarNonFreeMeat());
				}
				toolbar.showActionButtonRight();
			} else {
				app.getCurrentNavigationActivity().getToolbar().hideActionButtonRight();
			}
		}


	}
	
}
