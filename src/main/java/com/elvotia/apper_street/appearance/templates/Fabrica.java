/*
 * Supplies the Fabrica visual theme. Each override does one of three things: inflates a
 * Fabrica-specific layout through inflateFromResource, returns a layout or drawable resource id,
 * or recolors a view that a caller passes in. Colors come from two places: fixed color values held
 * in the annotated fields, and theme colors looked up through appearance.getColorById with the
 * inherited color_*_id values. The list-spacing methods all reconfigure one shared itemDecoration
 * object, clearing its settings first on every call. Fabrica_.init_ fills the annotated fields and
 * the inherited app, appearance and itemDecoration that these methods read.
 */
package com.elvotia.apper_street.appearance.templates;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.appearance.CommonItemDecoration;
import com.elvotia.apper_street.models.Banner;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.res.DimensionRes;

@EBean
public class Fabrica extends Template {

    @ColorRes protected int black_light_fabrica;
    @ColorRes protected int black_light_fabrica_2;
    /**
     * Light and dark pairs: productItemDoOnIsAllergic uses the light shade as a background and the
     * dark shade as an icon tint.
     */
    @ColorRes protected int green_light, green_dark;
    @ColorRes protected int red_light, red_dark;
    @ColorRes protected int white;

    /**
     * Raw pixel size as a float from getDimension. fragmentCategoriesItemDecoration truncates it
     * with an int cast, so a value of 4.5px becomes a 4px gap.
     */
    @DimensionRes(R.dimen._3dp) protected float verticalSpace;
    /**
     * Already a whole-pixel int from getDimensionPixelOffset. It is applied as equal padding on
     * all four sides of the category and product lists.
     */
    @DimensionPixelOffsetRes(R.dimen._5dp) int padding;

    @Override
    public String fontNormalFullName() {
        return "normal_fabrica.ttf";
    }

    @Override
    public String fontBoldFullName() {
        return "bold_fabrica.ttf";
    }

    @Override
    public String fontProFullName() {
        return "pro_fabrica.ttf";
    }

    @Override
    public ViewGroup dialogTutorial() {
        return inflateFromResource(R.layout.dialog_tutorial_fabrica);
    }

    @Override
    public int preselectionOrderActivity() {
        return R.layout.preselection_order_activity_fabrica;
    }

    @Override
    public ViewGroup tutorialItem(String imageUrl) {
        ViewGroup tutorialItem = inflateFromResource(R.layout.tutorial_item_fabrica);
        // Picasso loads the image asynchronously, so the item is returned before the image
        // appears. No placeholder is set, so iv_image shows whatever the layout defines until
        // loading finishes.
        Picasso.with(app).load(imageUrl).into((ImageView) tutorialItem.findViewById(R.id.iv_image));
        return tutorialItem;
    }

    @Override
    public ViewGroup newPreselectionOrderHostFragment() {
        return inflateFromResource(R.layout.new_preselection_order_host_fragment_fabrica);
    }

    @Override
    public ViewGroup newPreselectionOrderStepsViewGroup() {
        return inflateFromResource(R.layout.new_preselection_order_steps_view_group);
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
    public ViewGroup dialogPreselectionOrderChooseDayHour() {
        return inflateFromResource(R.layout.dialog_preselection_choose_day_hour);
    }

    @Override
    public ViewGroup dialogPreselectionOrderChooseDayHourFullScreen() {
        return inflateFromResource(R.layout.dialog_preselection_choose_day_hour_full_screen);
    }

    @Override
    public ViewGroup bannerActivity() {
        return inflateFromResource(R.layout.banner_activity_fabrica);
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
        ViewGroup bannerItem = inflateFromResource(R.layout.banner_item_fabrica);
        // common_placeholder shows while Picasso fetches banner.getImageUrl() in the background.
        // The image URL is the only part of banner read here.
        Picasso.with(app).load(banner.getImageUrl()).placeholder(R.drawable.common_placeholder).into((ImageView) bannerItem.findViewById(R.id.iv_image));
        return bannerItem;
    }

    @Override
    public ViewGroup photophobicBannerItem(Banner banner) {
        // banner is ignored: this image-free variant only inflates its layout and loads nothing.
        return inflateFromResource(R.layout.photophobic_banner_item_fabrica);
    }

    @Override
    public int mainActivity() {
        return R.layout.main_activity_fabrica;
    }

    @Override
    public ViewGroup drawerItem() {
        return inflateFromResource(R.layout.drawer_item_fabrica);
    }

    @Override
    public int getResourceToolbarBack() {
        return R.drawable.fabrica_leftarrow_icon;
    }

    @Override
    public ViewGroup categoryItem(boolean showImages) {
        // showImages picks the layout with or without an image. fragmentCategoriesItemDecoration
        // takes the same flag, so the spacing matches the chosen layout.
        return showImages ? inflateFromResource(R.layout.categories_item_fabrica) : inflateFromResource(R.layout.categories_item_without_image_fabrica);
    }

    @Override
    public ViewGroup fragmentCategories() {
        // Reuses the base Template layout and changes only the list padding. That layout must
        // contain rv_categories, because the result of findViewById is used without a null check.
        ViewGroup view = super.fragmentCategories();
        View rv = view.findViewById(R.id.rv_categories);
        // Replaces whatever padding the base layout gave the list with the same pixel offset on
        // every side.
        rv.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public ViewGroup fragmentProducts() {
        // Same pattern as fragmentCategories: the base layout must contain rv_products for
        // setPadding to work.
        ViewGroup view = super.fragmentProducts();
        View rv = view.findViewById(R.id.rv_products);
        rv.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public CommonItemDecoration fragmentCategoriesItemDecoration(boolean showImages) {
        // itemDecoration is one object shared with the two product decoration methods. Its
        // settings are cleared before each reconfiguration, so a decoration returned by an earlier
        // call changes as well.
        itemDecoration.clearSettings();
        // One column in both branches; only the vertical gap depends on showImages.
        itemDecoration.setNumberColumns(1);
        if (showImages) {
            itemDecoration.setDefaultVerticalSpace();
        } else {
            // Without images, the int-cast verticalSpace replaces the default spacing.
            itemDecoration.setVerticalSpace((int) verticalSpace);
        }
        return itemDecoration;
    }

    @Override
    public CommonItemDecoration fragmentProductsItemDecoration() {
        itemDecoration.clearSettings();
        // No column count is set here. The count stays at whatever clearSettings leaves, unlike
        // the categories and related-products decorations, which force one column.
        itemDecoration.setDefaultVerticalSpace();
        return itemDecoration;
    }

    @Override
    public CommonItemDecoration fragmentProductsRelatedItemDecoration() {
        itemDecoration.clearSettings();
        // Related products get one column and no vertical spacing call after the reset.
        itemDecoration.setNumberColumns(1);
        return itemDecoration;
    }

    @Override
    public ViewGroup productItemRelated() {
        return inflateFromResource(R.layout.products_item_related_fabrica);
    }

    @Override
    public ViewGroup imageProduct() {
        return inflateFromResource(R.layout.item_image_product_common);
    }

    @Override
    public int getIdResourceFragmentPhotophobicProductWithSections() {
        return R.layout.photophobic_product_fragment_fabrica;
    }

    @Override
    public int getIdResourceFragmentProductWithoutSections() {
        return R.layout.product_without_sections_fragment_fabrica;
    }

    @Override
    public int getIdResourceFragmentProductWithSections() {
        return R.layout.product_with_sections_fragment_fabrica;
    }

    @Override
    public ViewGroup productItem(boolean showImages) {
        // With images off, the photophobic layout is inflated instead.
        return showImages ? inflateFromResource(R.layout.products_item_fabrica) : inflateFromResource(R.layout.photophobic_products_item_fabrica);
    }

    @Override
    public void productItemDoOnMakeFavorite(View item) {
        // The image setting is read from appearance on every call rather than passed in. With
        // product images shown, the favorite background takes the theme background color and the
        // v_square2 icon is tinted with the dark background color.
        if (appearance.getBehaviour().isShowImagesProducts()) {
            item.findViewById(R.id.rl_favorite_background).setBackgroundColor(appearance.getColorById(color_background_id));
            ((ImageView) item.findViewById(R.id.v_square2)).setColorFilter(appearance.getColorById(color_dark_background_id));
        } else {
            // Without product images, both the background and the icon use the dark background
            // color.
            item.findViewById(R.id.rl_favorite_background).setBackgroundColor(appearance.getColorById(color_dark_background_id));
            ((ImageView) item.findViewById(R.id.v_square2)).setColorFilter(appearance.getColorById(color_dark_background_id));
        }
    }

    @Override
    public void productItemDoOnUnmakeFavorite(View item) {
        // Unfavoriting restores the fixed Fabrica colors in both cases, whichever theme colors the
        // favorite state applied.
        item.findViewById(R.id.rl_favorite_background).setBackgroundColor(black_light_fabrica_2);
        ((ImageView) item.findViewById(R.id.v_square2)).setColorFilter(black_light_fabrica);
    }

    @Override
    public void productItemDoOnIsAllergic(boolean isAllergic, View item) {
        // Allergic products get the red pair and all others the green pair, light as background
        // and dark as tint. Both branches set both views, so a reused item never keeps its
        // previous state.
        item.findViewById(R.id.rl_allergens_background).setBackgroundColor(isAllergic ? red_light : green_light);
        ((ImageView) item.findViewById(R.id.v_square3)).setColorFilter(isAllergic ? red_dark : green_dark);
    }

    @Override
    public ViewGroup exclusiveOptionView() {
        return inflateFromResource(R.layout.exclusive_option_view_fabrica);
    }

    @Override
    public void setColorReverseTitleExclusiveSection(View exclusiveOptionView) {
        // Reverses the usual roles of the theme colors. The left marker takes the
        // text-on-background color, and the option name gets the background color behind text
        // drawn in the text-on-background color.
        exclusiveOptionView.findViewById(R.id.v_left).setBackgroundColor(appearance.getColorById(color_text_on_background_id));
        exclusiveOptionView.findViewById(R.id.tv_name_option).setBackgroundColor(appearance.getColorById(color_background_id));
        ((TextView) exclusiveOptionView.findViewById(R.id.tv_name_option)).setTextColor(appearance.getColorById(color_text_on_background_id));
    }

    @Override
    public ViewGroup exclusiveOptionItem() {
        return inflateFromResource(R.layout.exclusive_option_item_fabrica);
    }

    @Override
    public int getIdColorSelectedValueExclusiveSection() {
        // Returns the resolved color value held in white, not a resource id, despite the method's
        // name.
        return white;
    }

    @Override
    public int getIdColorNonSelectedValueExclusiveSection() {
        // Non-selected values use the same fixed color that unfavorited products use as their
        // background.
        return black_light_fabrica_2;
    }

    @Override
    public ViewGroup inclusiveAndNumericOptionView() {
        return inflateFromResource(R.layout.inclusive_and_numeric_option_view_fabrica);
    }

    @Override
    public boolean inclusiveChangeGravityWhenMaxTextViewIsPresent() {
        // The Fabrica theme always answers false here.
        return false;
    }

    @Override
    public ViewGroup inclusiveOptionItem() {
        return inflateFromResource(R.layout.inclusive_option_item_fabrica);
    }

    @Override
    public ViewGroup numericSectionItem() {
        return inflateFromResource(R.layout.numeric_section_item_fabrica);
    }

    @Override
    public ViewGroup myCreationSectionItem() {
        return inflateFromResource(R.layout.my_creation_section_fabrica);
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
        return inflateFromResource(R.layout.login_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentLoginSocialNetwork() {
        // Social login uses the shared webview layout rather than a Fabrica-specific one.
        return inflateFromResource(R.layout.webview_common);
    }

    @Override
    public ViewGroup fragmentRecoverPassword() {
        return inflateFromResource(R.layout.recover_password_fragment_fabrica);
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
        return inflateFromResource(R.layout.update_profile_fragment_fabrica);
    }

    @Override
    public ViewGroup fragmentAddress() {
        return inflateFromResource(R.layout.address_fragment_fabrica);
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

    @Override
    public ViewGroup exclusiveOptionViewWithTitleDecorationHidden() {
        // Same layout as exclusiveOptionView. View.GONE removes rl_title from measurement
        // entirely, so the options take its space instead of leaving an empty gap.
        ViewGroup view = inflateFromResource(R.layout.exclusive_option_view_fabrica);
        view.findViewById(R.id.rl_title).setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getColorForShapeButtonStateSelected() {
        // Selected buttons follow the theme background color through appearance. Unselected
        // buttons use the fixed black_light_fabrica value, which is also returned for the
        // send-cart exclusive option background.
        return appearance.getColorById(color_background_id);
    }

    @Override
    public int getColorForShapeButtonStateUnSelected() {
        return black_light_fabrica;
    }

    @Override
    public int getBackgroundColorExclusiveOptionForFragmentSendShoppingCart() {
        return black_light_fabrica;
    }

    @Override
    public ViewGroup shoppingCartPromoItemApplied() {
        // Applied promos inflate exactly the same layout as shoppingCartPromoItem, so the two
        // calls return identical views.
        return inflateFromResource(R.layout.shopping_cart_promo_item_fabrica);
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
        // Toolbar methods return drawable resource ids for the caller to set, not inflated views.
        return R.drawable.fabrica_add_icon;
    }

    @Override
    public int getResourceToolbarAccount() {
        return R.drawable.fabrica_myaccount_icon;
    }

    @Override
    public int getResourceToolbarLogout() {
        return R.drawable.fabrica_logout_icon;
    }

    @Override
    public int getResourceToolbarFreeMeat() {
        // The free-meat state is shown with the veggie filter icon, and the non-free-meat state
        // below with the all-items icon.
        return R.drawable.fabrica_veggiefilter_icon;
    }

    @Override
    public int getResourceToolbarNonFreeMeat() {
        return R.drawable.fabrica_allfilter_icon;
    }

    @Override
    public ViewGroup dialogAskForFreeMeat() {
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
        return inflateFromResource(R.layout.recap_item_fabrica);
    }

    @Override
    public ViewGroup zoneItem() {
        return inflateFromResource(R.layout.zone_item_fabrica);
    }

}
