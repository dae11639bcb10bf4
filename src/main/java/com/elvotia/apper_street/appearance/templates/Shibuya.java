/*
 * Supplies one visual theme for the app. Each override does one of two things: it inflates a
 * layout through the inherited inflateFromResource and returns the new ViewGroup, or it returns a
 * raw layout or drawable resource id, a font file name or a color int for the caller to use. A few
 * overrides also bind content, either loading remote images into the inflated view with Picasso or
 * tinting an existing view. Colors come from two places: the @ColorRes fields fixed at setup, and
 * the theme color looked up through appearance with color_background_id on each call. The three
 * item-decoration methods share one itemDecoration object and reset it before configuring it.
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
 * Instances are created by Shibuya_.getInstance_, which fills the color fields below and the
 * inherited app, appearance and itemDecoration before any method here can run; a bare Shibuya
 * would leave them at their default values.
 */
@EBean public class Shibuya extends Template {
    @ColorRes protected int black_fabrica;
    @ColorRes protected int gray_fabrica;
    @ColorRes protected  int green_dark;
    @ColorRes protected  int green_light;
    @ColorRes protected  int red_dark;
    @ColorRes protected  int red_light;
    /**
     * Used as the unselected button color, the unfavorite tint and the send-cart exclusive option
     * background, so changing it changes all three.
     */
    @ColorRes protected int gray_shibuya;

    @Override
    public String fontNormalFullName () {
        return "normal_shibuya.ttf";
    }

    @Override
    public String fontBoldFullName () {
        return "bold_shibuya.ttf";
    }

    @Override
    public String fontProFullName () {
        return "pro_shibuya.otf";
    }

    @Override
    public ViewGroup dialogTutorial() {
        return inflateFromResource(R.layout.dialog_tutorial_fabrica);
    }

    @Override
    public ViewGroup tutorialItem(String url) {
        ViewGroup layout = inflateFromResource(R.layout.tutorial_item_fabrica);
        Picasso
                .with(app)
                .load(url)
                .placeholder(R.drawable.common_placeholder)
                .into((ImageView)layout.findViewById(R.id.iv_image));
        return layout;
    }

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
    public ViewGroup preselectionOrderWhenFragment() {
        return inflateFromResource(R.layout.preselection_order_when_fragment_fabrica);
    }

    @Override
    public ViewGroup dialogPreselectionOrderChooseDayHour() {
        return inflateFromResource(R.layout.dialog_preselection_choose_day_hour);
    }

    @Override
    public ViewGroup dialogPreselectionOrderChooseDayHourFullScreen() {
        return inflateFromResource(R.layout.dialog_preselection_choose_day_hour_full_screen);
    }

    @Override
    public ViewGroup itemPreselectionEstablishmentViewPager(){
        return inflateFromResource(R.layout.item_establishment_view_pager_preselection_fabrica);
    }

    @Override
    public ViewGroup itemPreselectionEstablishmentDetailedViewPager(){
        return inflateFromResource(R.layout.item_establishment_view_pager_preselection_detailed_fabrica);
    }

    @Override
    public ViewGroup bannerActivity() {
        return inflateFromResource(R.layout.banner_activity_shibuya);
    }

    @Override
    public ViewGroup bannersPromotionsFragment() {
        return inflateFromResource(R.layout.banners_promotions_fragment_fabrica);
    }

    @Override
    public ViewGroup dialogPromotions() {
        return inflateFromResource(R.layout.dialog_promotions_fabrica);
    }

    @Override
    public ViewGroup bannerItem(Banner banner) {
        ViewGroup layout = inflateFromResource(R.layout.banner_item_shibuya);
        Picasso
                .with(app)
                .load(banner.getImageUrl())
                .fit()
                .centerCrop()
                .into((ImageView)layout.findViewById(R.id.iv_image));
        return layout;
    }

    @Override
    public ViewGroup photophobicBannerItem(Banner banner){
        ViewGroup layout = inflateFromResource(R.layout.photophobic_banner_item_fabrica);
        Picasso.with(app)
                .load(banner.getImageUrl())
                .placeholder(R.drawable.common_placeholder)
                .fit()
                .into((ImageView) layout.findViewById(R.id.iv_image));
        return layout;
    }

    @Override
    public int mainActivity() {
        return R.layout.main_activity_shibuya;
    }

    @Override
    public ViewGroup drawerItem() {
        return inflateFromResource(R.layout.drawer_item_shibuya);
    }

    /**
     * showImages is ignored, so categories get the same item layout with or without images.
     */
    @Override
    public ViewGroup categoryItem(boolean showImages) {
        return inflateFromResource(R.layout.categories_item_shibuya);
    }

    @Override
    public ViewGroup fragmentCategories() {
        return inflateFromResource(R.layout.categories_fragment_common);
    }

    @Override
    public ViewGroup fragmentProducts() {
        // Categories and products share the same fragment layout, so a change to
        // categories_fragment_common affects both screens.
        return inflateFromResource(R.layout.categories_fragment_common);
    }

    @Override
    public CommonItemDecoration fragmentCategoriesItemDecoration(boolean showImages) {
        itemDecoration.clearSettings();
        return itemDecoration;
    }

    @Override
    public CommonItemDecoration fragmentProductsItemDecoration() {
        itemDecoration.clearSettings();
        return itemDecoration;
    }

    @Override
    public CommonItemDecoration fragmentProductsRelatedItemDecoration(){
        itemDecoration.clearSettings();
        itemDecoration.setNumberColumns(3);
        // appearance is asked for the dark color on each call, so a changed theme color shows up
        // the next time this method runs.
        itemDecoration.setColorsPattern(0, appearance.getDarkColorById(color_background_id));
        return itemDecoration;
    }

    @Override
    public ViewGroup imageProduct() {
        return inflateFromResource(R.layout.item_image_product_shibuya);
    }

    @Override
    public int getIdResourceFragmentProductWithoutSections(){
        return R.layout.product_without_sections_fragment_fabrica;
    }

    @Override
    public int getIdResourceFragmentPhotophobicProductWithSections(){
        return R.layout.photophobic_product_fragment_fabrica;
    }

    @Override
    public int getIdResourceFragmentProductWithSections(){
        return R.layout.product_with_sections_fragment_fabrica;
    }

    @Override
    public ViewGroup productItem(boolean showImages) {
        // true picks the layout with images and false picks the photophobic one without them.
        return showImages
                ? inflateFromResource(R.layout.products_item_fabrica)
                : inflateFromResource(R.layout.photophobic_products_item_fabrica);
    }

    /**
     * The favorite tint uses the theme background color, looked up through appearance on every
     * call. The item view must contain an ImageView with id v_square2, or the cast fails.
     */
    @Override
    public void productItemDoOnMakeFavorite(View view){
        int color = appearance.getColorById(color_background_id);
        ImageView imageView = (ImageView) view.findViewById(R.id.v_square2);
        imageView.setColorFilter(color);
    }

    /**
     * Unmarking clears the favorite look by tinting the same v_square2 view with the fixed
     * gray_shibuya.
     */
    @Override
    public void productItemDoOnUnmakeFavorite(View view){
        ImageView imageView = (ImageView) view.findViewById(R.id.v_square2);
        imageView.setColorFilter(gray_shibuya);
    }

    @Override
    public void productItemDoOnIsAllergic(boolean isAllergic, View view){

    }



    @Override
    public ViewGroup exclusiveOptionView() {
        return inflateFromResource(R.layout.exclusive_option_view_shibuya);
    }

    @Override
    public ViewGroup exclusiveOptionItem() {
        return inflateFromResource(R.layout.exclusive_option_item_common);
    }

    @Override
    public ViewGroup inclusiveAndNumericOptionView() {
        return inflateFromResource(R.layout.inclusive_and_numeric_option_view_common);
    }

    @Override
    public ViewGroup inclusiveOptionItem() {
        return inflateFromResource(R.layout.inclusive_option_item_shibuya);
    }

    @Override
    public ViewGroup numericSectionItem() {
        return inflateFromResource(R.layout.numeric_section_item_shibuya);
    }

    @Override
    public ViewGroup myCreationSectionItem() {
        return inflateFromResource(R.layout.my_creation_section_shibuya);
    }

    @Override
    public ViewGroup fragmentAccountHost() {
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
        return inflateFromResource(R.layout.login_fragment_shibuya);
    }

    @Override
    public ViewGroup fragmentLoginSocialNetwork() {
        return inflateFromResource(R.layout.webview_common);
    }

    @Override
    public ViewGroup fragmentRecoverPassword() {
        return inflateFromResource(R.layout.recover_password_fragment_shibuya);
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
        return inflateFromResource(R.layout.create_update_profile_fragment_shibuya);
    }

    @Override
    public ViewGroup fragmentAddress() {
        return inflateFromResource(R.layout.address_fragment_shibuya);
    }

    @Override
    public ViewGroup dialogAddAddress() {
        return inflateFromResource(R.layout.dialog_add_address_fabrica);
    }



    @Override
    public ViewGroup fragmentHostShoppingCart() {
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

    /**
     * Selected and unselected button colors are read at call time: the selected one follows the
     * current theme background through appearance, and the unselected one is the fixed
     * gray_shibuya.
     */
    @Override
    public int getColorForShapeButtonStateSelected(){return appearance.getColorById(color_background_id);}

    @Override
    public int getColorForShapeButtonStateUnSelected(){
        return gray_shibuya;
    }


    @Override
    public int getBackgroundColorExclusiveOptionForFragmentSendShoppingCart(){
        return gray_shibuya;
    }

    @Override
    public ViewGroup shoppingCartPromoItemApplied(){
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
    public ViewGroup fragmentEstablishments(){
        return inflateFromResource(R.layout.establishments_fragment_fabrica);
    }

    @Override
    public ViewGroup imageEstablishment() {
        return inflateFromResource(R.layout.item_image_establishment_fabrica);
    }

    @Override
    public ViewGroup fragmentHostMapEstablishment(){
        return inflateFromResource(R.layout.host_map_fragment_establishment_fabrica);
    }

    @Override
    public ViewGroup lastOrderProductItem(){
        return inflateFromResource(R.layout.last_orders_product_item_fabrica);
    }

    @Override
    public ViewGroup fragmentRecipes(){
        return inflateFromResource(R.layout.recipes_fragment_fabrica);
    }

    @Override
    public ViewGroup imageRecipe(){
        return inflateFromResource(R.layout.item_image_recipe_fabrica);
    }

    @Override
    public ViewGroup fragmentDictionary(){
        return inflateFromResource(R.layout.dictionary_fragment_fabrica);
    }

    @Override
    public ViewGroup dictionaryItem(){
        return inflateFromResource(R.layout.dictionary_item_fabrica);
    }

    @Override
    public int getResourceToolbarAddAddress(){return R.drawable.common_plus_circle;}

    @Override
    public int getResourceToolbarAccount(){return R.drawable.fabrica_myaccount_icon;}

    @Override
    public int getResourceToolbarLogout(){return R.drawable.common_logout;}

    @Override
    public int getResourceToolbarFreeMeat(){return R.drawable.common_vegetable;}

    @Override
    public int getResourceToolbarNonFreeMeat(){return R.drawable.common_meet;}

    @Override
    public ViewGroup dialogAskForFreeMeat (){
        return inflateFromResource(R.layout.dialog_ask_for_free_meat);
    }

    @Override
    public ViewGroup fragmentNoRecords(){
        return inflateFromResource(R.layout.no_records_fabrica_fragment);
    }

    @Override
    public ViewGroup dialogTermsOfUse(){
        return inflateFromResource(R.layout.dialog_terms_of_use);
    }

    @Override
    public ViewGroup dialogNoRestaurantsZipCode(){
        return inflateFromResource(R.layout.dialog_no_restaurants_zip_code);
    }

    @Override
    public ViewGroup recapItem(){
        return inflateFromResource(R.layout.recap_item_fabrica);
    }

    @Override
    public ViewGroup zoneItem(){
        return inflateFromResource(R.layout.zone_item_fabrica);
    }
}
