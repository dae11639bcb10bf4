/*
 * Acts as one visual theme: it hands the app font file names, layout views or layout ids, drawable
 * ids and colours for each screen. Most methods inflate a fresh view through the inherited
 * inflateFromResource on each call. A few also bind data: tutorialItem and bannerItem start
 * Picasso image loads into the view's iv_image. The item-decoration methods all reconfigure and
 * return the same shared itemDecoration object. Colours come either from the colour fields, which
 * Sunset_ fills in before use, or from appearance lookups by the inherited colour id fields.
 */
package com.elvotia.apper_street.appearance.templates;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.appearance.CommonItemDecoration;
import com.elvotia.apper_street.models.Banner;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

/**
 * Sunset_ builds instances of this class and fills its fields. The annotated fields and the
 * inherited app, appearance and itemDecoration fields stay unset until Sunset_.init_ runs.
 */
@EBean
public class Sunset extends Template {

    /**
     * These hold resolved colour values, not resource ids. They can be returned directly as
     * colours, unlike color_text_id and color_background_id, which must first go through
     * appearance.
     */
    @ColorRes
    protected int black_fabrica, gray_fabrica, green_dark, green_light, red_dark,
            red_light, gray_sunset_dark;



    /**
     * Only bare file names are returned; the caller locates and loads the font files.
     */
    @Override
    public String fontNormalFullName() {
        return "normal_sunset.otf";
    }

    @Override
    public String fontBoldFullName() {
        return "bold_sunset.otf";
    }

    @Override
    public String fontProFullName() {
        return "pro_sunset.otf";
    }



    @Override
    public ViewGroup dialogTutorial() {
        // Each call inflates a new view, so callers must not expect the same instance back.
        return inflateFromResource(R.layout.dialog_tutorial_fabrica);
    }

    @Override
    public ViewGroup tutorialItem(String resourceUrl) {
        // The layout must contain an ImageView with id iv_image, or the cast or the load target
        // fails.
        ViewGroup itemView = inflateFromResource(R.layout.tutorial_item_fabrica);
        // Picasso loads asynchronously: the view is returned at once showing the placeholder, and
        // the image replaces it when the load finishes.
        Picasso.with(app).load(resourceUrl).placeholder(R.drawable.common_placeholder)
                .into((ImageView) itemView.findViewById(R.id.iv_image));
        return itemView;
    }



    /**
     * Methods for the newer preselection flow each inflate a fresh screen view. This first one
     * uses a layout name without the suffix the sibling layouts carry.
     */
    @Override
    public ViewGroup newPreselectionOrderStepsViewGroup() {
        return inflateFromResource(R.layout.new_preselection_order_steps_view_group);
    }

    @Override
    public ViewGroup newPreselectionOrderHostFragment() {
        return inflateFromResource(R.layout.new_preselection_order_host_fragment_fabrica);
    }

    @Override
    public ViewGroup newPreselectionOrderZipCodeFragment() {
        return inflateFromResource(R.layout.new_preselection_order_zip_code_fragment_fabrica);
    }

    @Override
    public ViewGroup newPreselectionOrderTypeFragment() {
        return inflateFromResource(R.layout.new_preselection_order_type_fragment_fabrica);
    }

    @Override
    public ViewGroup newPreselectionOrderWhenFragment() {
        return inflateFromResource(R.layout.new_preselection_order_when_fragment_fabrica);
    }

    @Override
    public ViewGroup newPreselectionOrderHostEstablismentsZipCodeFragment() {
        return inflateFromResource(R.layout.new_preselection_order_host_establishments_zip_code_fragment_fabrica);
    }

    @Override
    public ViewGroup newPreselectionOrderEstablishmentsFragment() {
        return inflateFromResource(R.layout.new_preselection_order_establishments_fragment_fabrica);
    }



    /**
     * A layout id is returned instead of an inflated view, so the caller does the inflating.
     */
    @Override
    public int preselectionOrderActivity() {
        return R.layout.preselection_order_activity_fabrica;
    }

    @Override
    public ViewGroup preselectionOrderHostFragment() {
        return inflateFromResource(R.layout.preselection_order_host_fragment_fabrica);
    }

    @Override
    public ViewGroup preselectionOrderZipCodeFragment() {
        return inflateFromResource(R.layout.preselection_order_zip_code_fragment_fabrica);
    }

    @Override
    public ViewGroup preselectionOrderWhereFragment() {
        return inflateFromResource(R.layout.preselection_order_where_fragment_fabrica);
    }

    @Override
    public ViewGroup preselectionOrderWhereMapFragment() {
        return inflateFromResource(R.layout.preselection_order_where_map_fragment_fabrica);
    }

    @Override
    public ViewGroup dialogPreselectionOrderChooseDayHour() {
        // Two variants of the day/hour dialog exist; the caller chooses between this one and the
        // full-screen layout below.
        return inflateFromResource(R.layout.dialog_preselection_choose_day_hour);
    }

    @Override
    public ViewGroup dialogPreselectionOrderChooseDayHourFullScreen() {
        return inflateFromResource(R.layout.dialog_preselection_choose_day_hour_full_screen);
    }

    @Override
    public ViewGroup itemPreselectionEstablishmentViewPager() {
        return inflateFromResource(R.layout.item_establishment_view_pager_preselection_fabrica);
    }

    @Override
    public ViewGroup itemPreselectionEstablishmentDetailedViewPager() {
        return inflateFromResource(R.layout.item_establishment_view_pager_preselection_detailed_fabrica);
    }

    @Override
    public ViewGroup preselectionOrderWhenFragment() {
        return inflateFromResource(R.layout.preselection_order_when_fragment_fabrica);
    }



    @Override
    public ViewGroup bannerActivity() {
        // The banner screen and its items use sunset layouts, while the promotion views use the
        // shared fabrica layouts.
        return inflateFromResource(R.layout.banner_activity_sunset);
    }

    @Override
    public ViewGroup bannersPromotionsFragment(){
        return inflateFromResource(R.layout.banners_promotions_fragment_fabrica);
    }

    @Override
    public ViewGroup dialogPromotions() {
        return inflateFromResource(R.layout.dialog_promotions_fabrica);
    }

    @Override
    public ViewGroup bannerItem(Banner banner) {
        ViewGroup itemView = inflateFromResource(R.layout.banner_item_sunset);
        // Banners without texts lose the iv_big_rhombus decoration. The view is GONE, not
        // INVISIBLE, so it takes up no layout space.
        if (!banner.hasTexts())
            itemView.findViewById(R.id.iv_big_rhombus).setVisibility(View.GONE);
        // fit() makes Picasso wait until the ImageView has a measured size. centerCrop() then
        // fills those bounds and cuts off any overflow. No placeholder is set here, so the area
        // stays empty until the image arrives.
        Picasso.with(app).load(banner.getImageUrl()).fit().centerCrop()
                .into((ImageView) itemView.findViewById(R.id.iv_image));
        return itemView;
    }

    @Override
    public ViewGroup photophobicBannerItem(Banner banner) {
        // Unlike bannerItem, this layout shows a placeholder and uses fit() without centerCrop().
        // No text check is made here.
        ViewGroup itemView = inflateFromResource(R.layout.photophobic_banner_item_fabrica);
        Picasso.with(app).load(banner.getImageUrl()).placeholder(R.drawable.common_placeholder).fit()
                .into((ImageView) itemView.findViewById(R.id.iv_image));
        return itemView;
    }



    @Override
    public int mainActivity() {
        // A layout id, not a view, as with preselectionOrderActivity.
        return R.layout.main_activity_sunset;
    }

    @Override
    public ViewGroup drawerItem() {
        return inflateFromResource(R.layout.drawer_item_sunset);
    }

    /**
     * showImages is ignored; categories use the same layout with or without images.
     */
    @Override
    public ViewGroup categoryItem(boolean showImages) {
        return inflateFromResource(R.layout.categories_item_sunset);
    }



    @Override
    public ViewGroup fragmentCategories() {
        // The categories and products fragments inflate the same shared layout.
        return inflateFromResource(R.layout.categories_fragment_common);
    }

    @Override
    public ViewGroup fragmentProducts() {
        return inflateFromResource(R.layout.categories_fragment_common);
    }

    @Override
    public CommonItemDecoration fragmentCategoriesItemDecoration(boolean showImages) {
        // itemDecoration is shared by all three decoration methods. clearSettings() must come
        // first, or settings from an earlier call would carry over. For example, after
        // fragmentProductsRelatedItemDecoration sets 3 columns and a colour pattern, this call
        // clears both and sets default spacing with 2 columns. Any caller still holding the
        // earlier returned reference sees the new settings too.
        itemDecoration.clearSettings();
        itemDecoration.setDefaultSpace();
        itemDecoration.setNumberColumns(2);
        return itemDecoration;
    }

    @Override
    public CommonItemDecoration fragmentProductsItemDecoration() {
        // Same reset-then-configure order as above, giving the same two-column, default-spacing
        // result.
        itemDecoration.clearSettings();
        itemDecoration.setDefaultSpace();
        itemDecoration.setNumberColumns(2);
        return itemDecoration;
    }

    @Override
    public CommonItemDecoration fragmentProductsRelatedItemDecoration() {
        // This variant sets no default space. It uses 3 columns plus a colour pattern built from
        // the dark variants of the text and background colour ids.
        itemDecoration.clearSettings();
        itemDecoration.setNumberColumns(3);
        itemDecoration.setColorsPattern(appearance.getDarkColorById(color_text_id),
                appearance.getDarkColorById(color_background_id));
        return itemDecoration;
    }



    /**
     * The inflated view's favourite icon is later tinted by productItemDoOnMakeFavorite and
     * productItemDoOnUnmakeFavorite.
     */
    @Override
    public ViewGroup productItem(boolean showImages) {
        // With images off, products get the "photophobic" layout, which has no image area.
        if (showImages)
            return inflateFromResource(R.layout.products_item_fabrica);
        return inflateFromResource(R.layout.photophobic_products_item_fabrica);
    }

    /**
     * The favorite icon is tinted with the theme background color when marked, and with the text
     * color when unmarked (see below). Both layouts must provide an ImageView with id v_square2,
     * or the cast fails.
     */
    @Override
    public void productItemDoOnMakeFavorite(View productView) {
        // The colour is looked up through appearance on each call, so it follows the current theme
        // colours, not a cached value.
        int colorFilter = appearance.getColorById(color_background_id);
        ((ImageView) productView.findViewById(R.id.v_square2)).setColorFilter(colorFilter);
    }

    @Override
    public void productItemDoOnUnmakeFavorite(View productView) {
        // The same lookup as above, but with the text colour id, so unmarking restores the
        // unmarked tint.
        int colorFilter = appearance.getColorById(color_text_id);
        ((ImageView) productView.findViewById(R.id.v_square2)).setColorFilter(colorFilter);
    }

    /**
     * In this template the call has no effect; both alert and productView are ignored.
     */
    @Override
    public void productItemDoOnIsAllergic(boolean alert, View productView) {

    }

    @Override
    public ViewGroup imageProduct() {
        return inflateFromResource(R.layout.item_image_product_common);
    }

    @Override
    public int getIdResourceFragmentProductWithoutSections() {
        // The product fragment methods return ids for the caller to inflate. Three variants exist:
        // with sections, without sections, and photophobic with sections.
        return R.layout.product_without_sections_fragment_fabrica;
    }

    @Override
    public int getIdResourceFragmentPhotophobicProductWithSections() {
        return R.layout.photophobic_product_fragment_fabrica;
    }

    @Override
    public int getIdResourceFragmentProductWithSections() {
        return R.layout.product_with_sections_fragment_fabrica;
    }



    @Override
    public ViewGroup exclusiveOptionView() {
        // Exclusive options use the sunset option view with the shared item layout.
        return inflateFromResource(R.layout.exclusive_option_view_sunset);
    }

    @Override
    public ViewGroup exclusiveOptionItem() {
        return inflateFromResource(R.layout.exclusive_option_item_common);
    }

    @Override
    public int getIdColorNonSelectedValueExclusiveSection() {
        // Returns a colour id, not a colour. The caller must resolve it through appearance, just
        // as the favourite methods do with color_text_id.
        return color_text_id;
    }



    @Override
    public ViewGroup inclusiveAndNumericOptionView() {
        // Inclusive and numeric options share one container layout but have their own item
        // layouts.
        return inflateFromResource(R.layout.inclusive_and_numeric_option_view_common);
    }

    @Override
    public ViewGroup inclusiveOptionItem() {
        return inflateFromResource(R.layout.inclusive_option_item_sunset);
    }

    @Override
    public ViewGroup numericSectionItem() {
        return inflateFromResource(R.layout.numeric_section_item_sunset);
    }

    @Override
    public ViewGroup myCreationSectionItem() {
        return inflateFromResource(R.layout.my_creation_section_sunset);
    }


    @Override
    public ViewGroup fragmentAccountHost() {
        // Account, profile and login screens mix sunset and fabrica layouts; each method fixes
        // which one is used.
        return inflateFromResource(R.layout.account_host_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentPaymentMethods() {
        return inflateFromResource(R.layout.payment_methods_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentLastNotifications() {
        return inflateFromResource(R.layout.last_notifications_fragment_fabrica);
    }

    @Override
    public ViewGroup itemNotification() {
        return inflateFromResource(R.layout.item_notification_fabrica);
    }

    @Override
    public ViewGroup fragmentAllergens() {
        return inflateFromResource(R.layout.allergens_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentLogin() {
        return inflateFromResource(R.layout.login_fragment_sunset);
    }

    @Override
    public ViewGroup fragmentLoginSocialNetwork() {
        // Social-network login is shown in the shared web-view layout.
        return inflateFromResource(R.layout.webview_common);
    }

    @Override
    public ViewGroup fragmentRecoverPassword() {
        return inflateFromResource(R.layout.recover_password_fragment_sunset);
    }

    @Override
    public ViewGroup fragmentChangePassword() {
        return inflateFromResource(R.layout.change_password_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentCreateProfile() {
        return inflateFromResource(R.layout.create_profile_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentUpdateProfile() {
        return inflateFromResource(R.layout.create_update_profile_fragment_sunset);
    }

    @Override
    public ViewGroup fragmentAddress() {
        return inflateFromResource(R.layout.address_fragment_sunset);
    }

    @Override
    public ViewGroup dialogAddAddress() {
        return inflateFromResource(R.layout.dialog_add_address_fabrica);
    }



    @Override
    public ViewGroup fragmentHostShoppingCart() {
        // Shopping-cart views; each call inflates a new layout.
        return inflateFromResource(R.layout.shopping_cart_host_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentEditOrderShoppingCart() {
        return inflateFromResource(R.layout.shopping_cart_edit_order_fragment_fabrica);
    }

    @Override
    public ViewGroup shoppingCartItem() {
        return inflateFromResource(R.layout.shopping_cart_item_fabrica);
    }

    @Override
    public ViewGroup fragmentPromosShoppingCart() {
        return inflateFromResource(R.layout.shopping_cart_promos_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentSendShoppingCart() {
        return inflateFromResource(R.layout.shopping_cart_send_fragment_fabrica);
    }

    @Override
    public ViewGroup shoppingCartPromoItem() {
        return inflateFromResource(R.layout.shopping_cart_promo_item_fabrica);
    }

    @Override
    public ViewGroup dialogPromotionProducts() {
        return inflateFromResource(R.layout.dialog_promotion_products_fabrica);
    }

    @Override
    public int getColorForShapeButtonStateSelected() {
        // The selected state is resolved through appearance when called. The unselected state
        // returns the fixed gray_sunset_dark colour that init_ read once.
        return appearance.getColorById(color_background_id);
    }

    @Override
    public int getColorForShapeButtonStateUnSelected() {
        return gray_sunset_dark;
    }

    @Override
    public int getBackgroundColorExclusiveOptionForFragmentSendShoppingCart() {
        // Returns the same grey as the unselected button state.
        return gray_sunset_dark;
    }

    @Override
    public ViewGroup shoppingCartPromoItemApplied() {
        return inflateFromResource(R.layout.shopping_cart_send_promo_item_applied_fabrica);
    }

    @Override
    public ViewGroup dialogOrderSent() {
        return inflateFromResource(R.layout.dialog_order_sent_fabrica);
    }

    @Override
    public ViewGroup fragmentLastOrders() {
        return inflateFromResource(R.layout.last_orders_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentEstablishments() {
        return inflateFromResource(R.layout.establishments_fragment_fabrica);
    }

    @Override
    public ViewGroup imageEstablishment() {
        return inflateFromResource(R.layout.item_image_establishment_fabrica);
    }

    @Override
    public ViewGroup fragmentHostMapEstablishment() {
        return inflateFromResource(R.layout.host_map_fragment_establishment_fabrica);
    }

    @Override
    public ViewGroup lastOrderProductItem() {
        return inflateFromResource(R.layout.last_orders_product_item_fabrica);
    }

    @Override
    public ViewGroup fragmentRecipes() {
        return inflateFromResource(R.layout.recipes_fragment_fabrica);
    }

    @Override
    public ViewGroup imageRecipe() {
        return inflateFromResource(R.layout.item_image_recipe_fabrica);
    }

    @Override
    public ViewGroup fragmentDictionary() {
        return inflateFromResource(R.layout.dictionary_fragment_fabrica);
    }

    @Override
    public ViewGroup dictionaryItem() {
        return inflateFromResource(R.layout.dictionary_item_fabrica);
    }


    @Override
    public int getResourceToolbarAddAddress() {
        // The toolbar methods return drawable resource ids, not views or bitmaps.
        return R.drawable.common_plus_circle;
    }

    @Override
    public int getResourceToolbarAccount() {
        return R.drawable.fabrica_myaccount_icon;
    }

    @Override
    public int getResourceToolbarLogout() {
        return R.drawable.common_logout;
    }

    @Override
    public int getResourceToolbarFreeMeat() {
        // With the free-meat mode on, the toolbar shows the vegetable icon; otherwise
        // getResourceToolbarNonFreeMeat supplies the meat icon.
        return R.drawable.common_vegetable;
    }

    @Override
    public int getResourceToolbarNonFreeMeat() {
        return R.drawable.common_meet;
    }

    @Override
    public ViewGroup dialogAskForFreeMeat() {
        // Dialog layouts without a theme suffix are shared by name.
        return inflateFromResource(R.layout.dialog_ask_for_free_meat);
    }

    @Override
    public ViewGroup fragmentNoRecords() {
        return inflateFromResource(R.layout.no_records_fabrica_fragment);
    }

    @Override
    public ViewGroup dialogTermsOfUse() {
        return inflateFromResource(R.layout.dialog_terms_of_use);
    }

    @Override
    public ViewGroup dialogNoRestaurantsZipCode() {
        return inflateFromResource(R.layout.dialog_no_restaurants_zip_code);
    }

    @Override
    public ViewGroup recapItem() {
        // Recap and zone rows are inflated fresh for each item.
        return inflateFromResource(R.layout.recap_item_fabrica);
    }

    @Override
    public ViewGroup zoneItem() {
        return inflateFromResource(R.layout.zone_item_fabrica);
    }

}
