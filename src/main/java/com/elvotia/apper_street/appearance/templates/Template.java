/*
 * Abstract AndroidAnnotations bean that supplies the inflated layouts, resource ids, colors, fonts
 * and item decorations the screens use, so each concrete subclass can give the app its own look
 * behind one set of methods. Abstract methods must be provided by every subclass, while the
 * concrete ones carry common defaults, mostly layouts ending in _common, that a subclass may
 * override. Layout methods go through the two inflate helpers, which take their LayoutInflater
 * from the injected application, and drawer labels are resolved through the injected appearance
 * service.
 */
package com.elvotia.apper_street.appearance.templates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.daimajia.swipe.SwipeLayout;
import com.elvotia.apper_street.appearance.CommonItemDecoration;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.models.Drawer;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;
import com.elvotia.apper_street.utilities.ui.BlurEffect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

@EBean
public abstract class Template {

	/**
	 * Application instance injected by AndroidAnnotations; both inflate helpers take their
	 * LayoutInflater from it, so views are inflated with the application's context and theme.
	 */
	@App
	protected ApperApp app;

	/**
	 * Appearance service; getDrawersDataSource turns the text resource ids below into drawer
	 * labels through its getTextById.
	 */
	@Bean
	protected Appearance appearance;

	@Bean
	protected BlurEffect blurEffect;

	/**
	 * Decoration held by this template; fragmentProductSectionsDecoration clears and reconfigures
	 * this same object on each call instead of creating a new one.
	 */
	@Bean
	protected CommonItemDecoration itemDecoration;

	@IntegerRes
	protected int color_background_id;

	@IntegerRes
	protected int color_dark_background_id;

	@IntegerRes
	protected int color_text_on_background_id;

	@IntegerRes
	protected int color_text_id;

	/**
	 * These ten text ids are read only by getDrawersDataSource in this class, each passed to
	 * appearance.getTextById to produce one drawer label.
	 */
	@IntegerRes
	protected int promos;

	@IntegerRes
	protected int text_categories;

	@IntegerRes
	protected int text_my_account;

	@IntegerRes
	protected int text_last_orders;

	@IntegerRes
	protected int text_my_creations;

	@IntegerRes
	protected int text_favorites;

	@IntegerRes
	protected int text_dictionary;

	@IntegerRes
	protected int text_recipes;

	@IntegerRes
	protected int text_cancel_order;

	@IntegerRes
	protected int text_establishments;

	/**
	 * Inflates with a null root, so the root element's layout_ attributes get no LayoutParams from
	 * a parent; the result is cast to ViewGroup, which throws ClassCastException if the layout's
	 * root is a plain View.
	 */
	protected ViewGroup inflateFromResource(int idResource) {
		LayoutInflater inflater = LayoutInflater.from(app);
		return (ViewGroup) inflater.inflate(idResource, null);
	}

	/**
	 * Passes container only so the inflater can build LayoutParams from it; attachToRoot false
	 * leaves the view unattached, so the caller must add it.
	 */
	protected ViewGroup inflateFromResource(int idResource, ViewGroup container) {
		LayoutInflater inflater = LayoutInflater.from(app);

		return (ViewGroup) inflater.inflate(idResource, container, false);
	}

	public abstract String fontBoldFullName();

	public abstract String fontNormalFullName();

	public abstract String fontProFullName();

	public abstract ViewGroup bannersPromotionsFragment();

	public abstract ViewGroup bannerItem(Banner item);

	public abstract CommonItemDecoration fragmentCategoriesItemDecoration(boolean showImages);

	public abstract ViewGroup bannerActivity();

	public abstract ViewGroup photophobicBannerItem(Banner item);

	public abstract ViewGroup dialogNoRestaurantsZipCode();

	public abstract ViewGroup dialogAddAddress();

	public abstract ViewGroup categoryItem(boolean showImages);

	public abstract ViewGroup drawerItem();

	public abstract ViewGroup lastOrderProductItem();

	public abstract ViewGroup dictionaryItem();

	public abstract ViewGroup shoppingCartItem();

	public abstract ViewGroup shoppingCartPromoItem();

	public abstract ViewGroup shoppingCartPromoItemApplied();

	public abstract ViewGroup myCreationSectionItem();

	public abstract ViewGroup numericSectionItem();

	public abstract ViewGroup tutorialItem(String imageUrl);

	public abstract ViewGroup productItem(boolean showImages);

	/**
	 * Default inflates the shared common layout; a subclass overrides this only when it needs its
	 * own related-product item.
	 */
	public ViewGroup productItemRelated() {
		return inflateFromResource(R.layout.products_item_related_common);
	}

	public abstract ViewGroup exclusiveOptionView();

	/**
	 * Default ignores the hidden-title variant and returns the same view as exclusiveOptionView,
	 * so a template differs here only if it overrides this method.
	 */
	public ViewGroup exclusiveOptionViewWithTitleDecorationHidden() {
		return exclusiveOptionView();
	}

	public abstract ViewGroup exclusiveOptionItem();

	public abstract ViewGroup inclusiveOptionItem();

	public abstract ViewGroup inclusiveAndNumericOptionView();

	public abstract ViewGroup recapItem();

	public abstract ViewGroup zoneItem();

	public ViewGroup dateItem() {
		return inflateFromResource(R.layout.item_date);
	}

	public ViewGroup dayHourItem() {
		return inflateFromResource(R.layout.item_day_hour);
	}

	/**
	 * Inflates the same layout as dayHourItem, so both return equivalent views unless a subclass
	 * overrides one of them.
	 */
	public ViewGroup hourItem() {
		return inflateFromResource(R.layout.item_day_hour);
	}

	public abstract ViewGroup preselectionOrderZipCodeFragment();

	/**
	 * False by default; pairs with setColorReverseTitleExclusiveSection, which does nothing in
	 * this class.
	 */
	public boolean isColorReverseTitleExclusiveSectionOnProductAdapter() {
		return false;
	}

	public abstract ViewGroup fragmentLogin();

	public abstract void productItemDoOnIsAllergic(boolean isAllergic, View item);

	public abstract void productItemDoOnMakeFavorite(View item);

	public abstract void productItemDoOnUnmakeFavorite(View item);

	public ViewGroup dialogStrings() {
		return inflateFromResource(R.layout.dialog_strings_common);
	}

	public ViewGroup dialogStringsTwoLists() {
		return inflateFromResource(R.layout.dialog_strings_two_lists_common);
	}

	public ViewGroup dialogStringItem() {
		return inflateFromResource(R.layout.dialog_item_string_common);
	}

	public ViewGroup dialogLoading() {
		return inflateFromResource(R.layout.dialog_loading_common);
	}

	public abstract ViewGroup fragmentPromosShoppingCart();

	public abstract ViewGroup fragmentSendShoppingCart();

	public ViewGroup fragmentHostPromosSendShoppingCart() {
		return inflateFromResource(R.layout.shopping_cart_host_promos_send);
	}

	public abstract ViewGroup fragmentEditOrderShoppingCart();

	public abstract ViewGroup dialogPromotionProducts();

	public abstract ViewGroup dialogOrderSent();

	public abstract ViewGroup dialogAskForFreeMeat();

	public abstract ViewGroup dialogTutorial();

	public abstract ViewGroup dialogTermsOfUse();

	public abstract ViewGroup dialogPromotions();

	public abstract ViewGroup fragmentHostShoppingCart();

	public abstract int getColorForShapeButtonStateUnSelected();

	public abstract int getColorForShapeButtonStateSelected();

	/**
	 * Builds a new list on each call, copied into an ArrayList so callers may add or remove
	 * entries, holding ten drawers in this fixed order from categories to cancel order, each label
	 * looked up through appearance at build time.
	 */
	public List<Drawer> getDrawersDataSource() {
		return new ArrayList<>(Arrays.asList(
				new Drawer(R.drawable.fabrica_categories, appearance.getTextById(text_categories))
				, new Drawer(R.drawable.fabrica_promo_icon, appearance.getTextById(promos))
				, new Drawer(R.drawable.fabrica_myaccount_icon, appearance.getTextById(text_my_account))
				, new Drawer(R.drawable.fabrica_lastorders_icon, appearance.getTextById(text_last_orders))
				, new Drawer(R.drawable.fabrica_uparrow_icon, appearance.getTextById(text_my_creations))
				, new Drawer(R.drawable.fabrica_favcircle_icon, appearance.getTextById(text_favorites))
				, new Drawer(R.drawable.fabrica_establecim_icon, appearance.getTextById(text_establishments))
				, new Drawer(R.drawable.fabrica_dictionary_icon, appearance.getTextById(text_dictionary))
				, new Drawer(R.drawable.fabrica_recipes_icon, appearance.getTextById(text_recipes))
				, new Drawer(R.drawable.fabrica_close, appearance.getTextById(text_cancel_order))));
	}

	public abstract ViewGroup itemNotification();

	public abstract ViewGroup fragmentAddress();

	public ViewGroup fragmentCategories() {
		return inflateFromResource(R.layout.categories_fragment_common);
	}

	public abstract ViewGroup fragmentRecipes();

	public abstract ViewGroup fragmentUpdateProfile();

	public abstract ViewGroup fragmentPaymentMethods();

	public abstract ViewGroup fragmentAllergens();

	public abstract ViewGroup fragmentChangePassword();

	public abstract ViewGroup fragmentNoRecords();

	public abstract ViewGroup fragmentLastNotifications();

	public abstract ViewGroup fragmentLoginSocialNetwork();

	public abstract ViewGroup fragmentAccountHost();

	public ViewGroup fragmentProducts() {
		return inflateFromResource(R.layout.products_fragment_common);
	}

	public abstract ViewGroup fragmentRecoverPassword();

	public abstract ViewGroup fragmentCreateProfile();

	public abstract ViewGroup fragmentEstablishments();

	public abstract ViewGroup fragmentHostMapEstablishment();

	public abstract ViewGroup fragmentDictionary();

	public abstract ViewGroup fragmentLastOrders();

	public abstract int getIdResourceFragmentProductWithSections();

	public abstract int getIdResourceFragmentPhotophobicProductWithSections();

	public abstract int getIdResourceFragmentProductWithoutSections();

	/**
	 * Resets the shared itemDecoration and applies default vertical spacing, then returns that
	 * same object; a second call resets the settings of the decoration an earlier caller still
	 * holds.
	 */
	public CommonItemDecoration fragmentProductSectionsDecoration() {
		itemDecoration.clearSettings();
		itemDecoration.setDefaultVerticalSpace();
		return itemDecoration;
	}

	public abstract CommonItemDecoration fragmentProductsItemDecoration();

	public abstract CommonItemDecoration fragmentProductsRelatedItemDecoration();

	/**
	 * Exclusive sections default to the background color id when selected and the
	 * text-on-background color id when not; inclusive sections below differ only in using
	 * color_text_id for the non-selected state.
	 */
	public int getIdColorSelectedValueExclusiveSection() {
		return color_background_id;
	}

	public int getIdColorNonSelectedValueExclusiveSection() {
		return color_text_on_background_id;
	}

	public void setColorReverseTitleExclusiveSection(View maxTextView) {
		// By default is no-op
	}

	public int getIdColorSelectedValueInclusiveSection() {
		return color_background_id;
	}

	public int getIdColorNonSelectedValueInclusiveSection() {
		return color_text_id;
	}

	/**
	 * True by default; a subclass can return false to opt out.
	 */
	public boolean inclusiveChangeGravityWhenMaxTextViewIsPresent() {
		return true;
	}

	public abstract ViewGroup itemPreselectionEstablishmentViewPager();

	public abstract ViewGroup itemPreselectionEstablishmentDetailedViewPager();

	/**
	 * Default drag edge for swiping a cart item is Left.
	 */
	public SwipeLayout.DragEdge edgePullCartItem() {
		return SwipeLayout.DragEdge.Left;
	}

	/**
	 * Toolbar back and home icons have defaults here, while the logout, account, add-address and
	 * meat icons must come from each subclass.
	 */
	public int getResourceToolbarBack() {
		return R.drawable.common_arrow_left;
	}

	public abstract int getBackgroundColorExclusiveOptionForFragmentSendShoppingCart();

	public abstract int getResourceToolbarLogout();

	public abstract int getResourceToolbarAccount();

	public abstract int getResourceToolbarAddAddress();

	public abstract int getResourceToolbarFreeMeat();

	public abstract int getResourceToolbarNonFreeMeat();

	public abstract ViewGroup imageProduct();

	public abstract ViewGroup imageRecipe();

	public int getResourceToolbarHome() {
		return R.drawable.fabrica_categories;
	}

	public abstract int mainActivity();

	public ViewGroup dialogAllergens() {
		return inflateFromResource(R.layout.dialog_allergens_common);
	}

	public ViewGroup allergenItem() {
		return inflateFromResource(R.layout.item_allergen_common);
	}

	public ViewGroup allergenHeader() {
		return inflateFromResource(R.layout.item_header_allergen_common);
	}

	public abstract ViewGroup preselectionOrderHostFragment();

	public abstract ViewGroup preselectionOrderWhereFragment();

	public abstract ViewGroup preselectionOrderWhereMapFragment();

	public abstract ViewGroup preselectionOrderWhenFragment();

	public abstract ViewGroup dialogPreselectionOrderChooseDayHour();

	public abstract ViewGroup dialogPreselectionOrderChooseDayHourFullScreen();

	/**
	 * These return resource ids rather than inflated views, so callers do the inflating or drawing
	 * themselves.
	 */
	public int resourceLayoutBindFormEditText() {
		return R.layout.custom_edittext;
	}

	public int resourceDrawableMapMarker() {
		return R.drawable.fabrica_geobig_icon;
	}

	public int resourceLayoutAlertDialog() {
		return R.layout.alert_dialog_common;
	}

	public abstract ViewGroup imageEstablishment();

	public abstract int preselectionOrderActivity();

	public abstract ViewGroup newPreselectionOrderStepsViewGroup();

	public abstract ViewGroup newPreselectionOrderTypeFragment();

	public abstract ViewGroup newPreselectionOrderWhenFragment();

	public abstract ViewGroup newPreselectionOrderHostFragment();

	public abstract ViewGroup newPreselectionOrderZipCodeFragment();

	public abstract ViewGroup newPreselectionOrderHostEstablismentsZipCodeFragment();

	public abstract ViewGroup newPreselectionOrderEstablishmentsFragment();

}
