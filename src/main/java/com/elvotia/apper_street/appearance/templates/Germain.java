/*
 * Supplies one visual theme of the app as a Template: fonts, layouts, icons, colors and list
 * decorations for each screen. Most methods inflate a layout and return it, and many reuse layouts
 * with the fabrica suffix; a few do extra work, such as loading images with Picasso, blurring
 * banners, building the drawer entries or recoloring option sections. Labels and colors are looked
 * up through the inherited appearance field by integer ids held in inherited fields. Germain_
 * fills those ids, the color fields below and the inherited app, appearance, blurEffect and
 * itemDecoration collaborators from a Context, so every method here depends on that setup having
 * run. The item decoration methods all configure and return one shared itemDecoration object.
 */
package com.elvotia.apper_street.appearance.templates;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.appearance.CommonItemDecoration;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.models.Drawer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

@EBean
public class Germain extends Template {

    /**
     * These hold resolved color values, not resource ids: Germain_.init_ sets each one through
     * ContextCompat.getColor, so they read 0 until that runs. Within this class,
     * light_brown_germain_transparent is used for product list rows, and light_brown_germain for
     * unselected shape buttons and for the send-cart option background.
     */
    @ColorRes
    protected int
            black_fabrica,
            gray_fabrica,
            light_brown_germain_transparent,
            green_dark,
            green_light,
            red_dark,
            red_light,
            light_brown_germain;


    /**
     * The three font methods return bare file names with an extension and no folder, differing
     * only in their prefix.
     */
    @Override
    public String fontNormalFullName() {
        return "normal_germain.otf";
    }

    @Override
    public String fontBoldFullName() {
        return "bold_germain.otf";
    }

    @Override
    public String fontProFullName() {
        return "pro_germain.otf";
    }

    @Override
    public ViewGroup dialogTutorial() {
        return inflateFromResource(R.layout.dialog_tutorial_fabrica);
    }

    /**
     * Inflates a fresh view on each call and starts an asynchronous Picasso load of url into
     * iv_image. The view is returned before the image arrives, and the placeholder shows in the
     * meantime.
     */
    @Override
    public ViewGroup tutorialItem(String url) {
        ViewGroup view = inflateFromResource(R.layout.tutorial_item_fabrica);

        ImageView
                iv_image = (ImageView) view.findViewById(R.id.iv_image);

        // Picasso is given the application object rather than the view's context.
        Picasso.with(app).load(url).placeholder(R.drawable.common_placeholder).into(iv_image);

        return view;
    }

    /**
     * Unlike most methods here, this returns the layout id itself rather than an inflated view.
     */
    @Override
    public int preselectionOrderActivity() {
        return R.layout.preselection_order_activity_fabrica;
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

    /**
     * There are two layouts for the day and hour picker, a regular dialog and a full-screen one,
     * and the choice between them is made elsewhere.
     */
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
        return inflateFromResource(R.layout.banner_activity_germain);
    }

    @Override
    public ViewGroup bannersPromotionsFragment() {
        return inflateFromResource(R.layout.banners_promotions_fragment_fabrica);
    }

    @Override
    public ViewGroup dialogPromotions() {
        return inflateFromResource(R.layout.dialog_promotions_fabrica);
    }

    /**
     * Each banner gets its own inflated view. fit() and centerCrop() make Picasso wait until
     * iv_image has been measured, then scale the image to fill it and cut off any overflow.
     */
    @Override
    public ViewGroup bannerItem(Banner banner) {
        ViewGroup view = inflateFromResource(R.layout.banner_item_germain);

        ImageView
                iv_image = (ImageView) view.findViewById(R.id.iv_image);

        View
                rl_text_container = view.findViewById(R.id.rl_text_container);

        // Once the image is loaded, blur the part lying under the text container
        Picasso.with(app).load(banner.getImageUrl()).fit().centerCrop().into(iv_image, new Callback() {
            @Override
            public void onSuccess() {
                // Picasso's drawable is a BitmapDrawable subclass. Setting its bitmap back swaps
                // in a plain drawable with the same pixels, so the blur step reads the final
                // image.
                Bitmap bmp = ((BitmapDrawable) iv_image.getDrawable()).getBitmap();
                iv_image.setImageBitmap(bmp);
                // This runs only when the load succeeds, so a banner whose image fails to load
                // shows neither image nor blur.
                blurEffect.applyOverlap(iv_image, rl_text_container);
            }

            // On failure the view is left as inflated, with no placeholder or error image set.
            @Override
            public void onError() {

            }
        });

        return view;
    }

    /**
     * Unlike bannerItem, this shows a placeholder while loading and has no callback, so no blur is
     * applied.
     */
    @Override
    public ViewGroup photophobicBannerItem(Banner banner) {
        ViewGroup view = inflateFromResource(R.layout.photophobic_banner_item_fabrica);

        ImageView
                iv_image = (ImageView) view.findViewById(R.id.iv_image);

        Picasso.with(app).load(banner.getImageUrl()).placeholder(R.drawable.common_placeholder).fit().into(iv_image);

        return view;
    }

    /**
     * Returns a layout id for the main activity, not an inflated view.
     */
    @Override
    public int mainActivity() {
        return R.layout.main_activity_germain;
    }

    /**
     * Builds a new mutable list of eight entries on each call, so a caller may change it without
     * affecting later calls. Entries appear in this fixed order. Each label is resolved now
     * through appearance from an integer id that Germain_ reads from resources. The last-orders
     * and my-creations entries share the same icon.
     */
    @Override
    public List<Drawer> getDrawersDataSource() {
        return new ArrayList<>(Arrays.asList(
                new Drawer(R.drawable.stgermain_categoria_icon, appearance.getTextById(text_categories)),
                new Drawer(R.drawable.stgermain_micuenta_icon, appearance.getTextById(text_my_account)),
                new Drawer(R.drawable.stgermain_ultimospedidos_icon, appearance.getTextById(text_last_orders)),
                new Drawer(R.drawable.stgermain_ultimospedidos_icon, appearance.getTextById(text_my_creations)),
                new Drawer(R.drawable.stgermain_favoritos_icon, appearance.getTextById(text_favorites)),
                new Drawer(R.drawable.stgermain_establecimientos_icon, appearance.getTextById(text_establishments)),
                new Drawer(R.drawable.stgermain_diccionario_icon, appearance.getTextById(text_dictionary)),
                new Drawer(R.drawable.stgermain_recetas_icon, appearance.getTextById(text_recipes))
        ));
    }

    @Override
    public ViewGroup drawerItem() {
        return inflateFromResource(R.layout.drawer_item_germain);
    }

    @Override
    public int getResourceToolbarBack() {
        return R.drawable.stgermain_back_icon;
    }

    @Override
    public ViewGroup fragmentCategories() {
        return inflateFromResource(R.layout.categories_fragment_germain);
    }

    @Override
    public ViewGroup fragmentProducts() {
        return inflateFromResource(R.layout.products_fragment_germain);
    }

    /**
     * withImages is ignored; the same layout is inflated either way.
     */
    @Override
    public ViewGroup categoryItem(boolean withImages) {
        return inflateFromResource(R.layout.categories_item_germain);
    }

    /**
     * All three decoration methods reset and return the same itemDecoration instance. A caller
     * still holding an earlier result will see its settings replaced by a later call, so each list
     * should take its decoration just before attaching it. Here withImages is ignored and the list
     * gets a single column.
     */
    @Override
    public CommonItemDecoration fragmentCategoriesItemDecoration(boolean withImages) {
        itemDecoration.clearSettings();
        itemDecoration.setNumberColumns(1);
        return itemDecoration;
    }

    @Override
    public CommonItemDecoration fragmentProductsItemDecoration() {
        itemDecoration.clearSettings();
        itemDecoration.setNumberColumns(1);
        // Passes a resolved color value, read by Germain_ from the color resource, rather than a
        // resource id.
        itemDecoration.setColorsPattern(light_brown_germain_transparent, 0);
        return itemDecoration;
    }

    @Override
    public CommonItemDecoration fragmentProductsRelatedItemDecoration() {
        itemDecoration.clearSettings();
        itemDecoration.setNumberColumns(1);
        return itemDecoration;
    }

    @Override
    public ViewGroup productItemRelated() {
        return inflateFromResource(R.layout.products_item_related_germain);
    }

    @Override
    public ViewGroup imageProduct() {
        return inflateFromResource(R.layout.item_image_product_germain);
    }

    @Override
    public int getIdResourceFragmentProductWithoutSections() {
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

    /**
     * true selects the item layout with images; false selects the photophobic one without them.
     */
    @Override
    public ViewGroup productItem(boolean withImages) {
        return withImages ? inflateFromResource(R.layout.products_item_fabrica) : inflateFromResource(R.layout.photophobic_products_item_fabrica);
    }

    /**
     * v_square2 must be an ImageView inside vg_favorite. icon1 marks a favorite and icon2 a
     * non-favorite, and the unmake method must stay the mirror of this one.
     */
    @Override
    public void productItemDoOnMakeFavorite(View view) {
        ((ImageView) view.findViewById(R.id.v_square2)).setImageResource(R.drawable.stgermain_fav_icon1);
    }

    /**
     * Both favorite methods only swap the drawable and keep no state, so repeated calls are
     * harmless and the last call decides which icon shows.
     */
    @Override
    public void productItemDoOnUnmakeFavorite(View view) {
        ((ImageView) view.findViewById(R.id.v_square2)).setImageResource(R.drawable.stgermain_fav_icon2);
    }

    /**
     * Deliberately empty: in this theme the item looks the same whether or not it is allergic.
     */
    @Override
    public void productItemDoOnIsAllergic(boolean isAllergic, View view) {
    }

    @Override
    public ViewGroup exclusiveOptionView() {
        return inflateFromResource(R.layout.exclusive_option_view_germain);
    }

    /**
     * Answers true; setColorReverseTitleExclusiveSection below applies the reversed colors.
     */
    @Override
    public boolean isColorReverseTitleExclusiveSectionOnProductAdapter() {
        return true;
    }

    /**
     * Reverses the usual pairing: the option title's background takes the theme text color and its
     * text takes the on-background color. It also shows the top separator and tints the values
     * list. All four views must be present in viewRoot.
     */
    @Override
    public void setColorReverseTitleExclusiveSection(View viewRoot) {
        viewRoot.findViewById(R.id.top_separator).setVisibility(View.VISIBLE);
        viewRoot.findViewById(R.id.tv_name_option).setBackgroundColor(appearance.getColorById(color_text_id));
        // This is the same color resource as the light_brown_germain_transparent field, looked up
        // again through the app's resources.
        viewRoot.findViewById(R.id.rv_values).setBackgroundColor(app.getResources().getColor(R.color.light_brown_germain_transparent));
        ((TextView) viewRoot.findViewById(R.id.tv_name_option)).setTextColor(appearance.getColorById(color_text_on_background_id));
    }

    @Override
    public ViewGroup exclusiveOptionItem() {
        return inflateFromResource(R.layout.exclusive_option_item_germain);
    }

    /**
     * These two return color ids for appearance.getColorById, not resolved colors. The selected
     * value uses the background id and the unselected value uses the text id.
     */
    @Override
    public int getIdColorSelectedValueExclusiveSection() {
        return color_background_id;
    }

    @Override
    public int getIdColorNonSelectedValueExclusiveSection() {
        return color_text_id;
    }

    @Override
    public ViewGroup inclusiveAndNumericOptionView() {
        return inflateFromResource(R.layout.inclusive_and_numeric_option_view_germain);
    }

    /**
     * false keeps the inclusive option's gravity unchanged even when the max text view is shown.
     */
    @Override
    public boolean inclusiveChangeGravityWhenMaxTextViewIsPresent() {
        return false;
    }

    @Override
    public ViewGroup inclusiveOptionItem() {
        return inflateFromResource(R.layout.inclusive_option_item_germain);
    }

    @Override
    public ViewGroup numericSectionItem() {
        return inflateFromResource(R.layout.numeric_section_item_germain);
    }

    @Override
    public ViewGroup myCreationSectionItem() {
        return inflateFromResource(R.layout.my_creation_section_germain);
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
        return inflateFromResource(R.layout.login_fragment_germain);
    }

    /**
     * The social-network login reuses the shared webview layout instead of a theme-specific one.
     */
    @Override
    public ViewGroup fragmentLoginSocialNetwork() {
        return inflateFromResource(R.layout.webview_common);
    }

    @Override
    public ViewGroup fragmentRecoverPassword() {
        return inflateFromResource(R.layout.recover_password_fragment_germain);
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
        return inflateFromResource(R.layout.create_update_profile_fragment_germain);
    }

    @Override
    public ViewGroup fragmentAddress() {
        return inflateFromResource(R.layout.address_fragment_germain);
    }

    @Override
    public ViewGroup dialogAddAddress() {
        return inflateFromResource(R.layout.dialog_add_address_fabrica);
    }

    @Override
    public ViewGroup fragmentHostShoppingCart() {
        return inflateFromResource(R.layout.shopping_cart_host_fragment_germain);
    }

    @Override
    public ViewGroup fragmentEditOrderShoppingCart() {
        return inflateFromResource(R.layout.shopping_cart_edit_order_fragment_germain);
    }

    @Override
    public ViewGroup shoppingCartItem() {
        return inflateFromResource(R.layout.shopping_cart_item_germain);
    }

    @Override
    public ViewGroup fragmentPromosShoppingCart() {
        return inflateFromResource(R.layout.shopping_cart_promos_fragment_germain);
    }

    @Override
    public ViewGroup shoppingCartPromoItem() {
        return inflateFromResource(R.layout.shopping_cart_promo_item_germain);
    }

    @Override
    public ViewGroup dialogPromotionProducts() {
        return inflateFromResource(R.layout.dialog_promotion_products_germain);
    }

    @Override
    public ViewGroup fragmentSendShoppingCart() {
        return inflateFromResource(R.layout.shopping_cart_send_fragment_fabrica);
    }

    /**
     * Returns a resolved color from appearance. Its unselected counterpart returns the light brown
     * field, so both results are color values ready to apply.
     */
    @Override
    public int getColorForShapeButtonStateSelected() {
        return appearance.getColorById(color_background_id);
    }

    @Override
    public int getColorForShapeButtonStateUnSelected() {
        return light_brown_germain;
    }

    /**
     * This uses the same light brown as the unselected shape button.
     */
    @Override
    public int getBackgroundColorExclusiveOptionForFragmentSendShoppingCart() {
        return light_brown_germain;
    }

    @Override
    public ViewGroup shoppingCartPromoItemApplied() {
        return inflateFromResource(R.layout.shopping_cart_send_promo_item_applied_fabrica);
    }

    @Override
    public ViewGroup dialogOrderSent() {
        return inflateFromResource(R.layout.dialog_order_sent_germain);
    }

    @Override
    public ViewGroup fragmentLastOrders() {
        return inflateFromResource(R.layout.last_orders_fragment_germain);
    }

    @Override
    public ViewGroup lastOrderProductItem() {
        return inflateFromResource(R.layout.last_orders_product_item_germain);
    }

    @Override
    public ViewGroup fragmentEstablishments() {
        return inflateFromResource(R.layout.establishments_fragment_germain);
    }

    @Override
    public ViewGroup imageEstablishment() {
        return inflateFromResource(R.layout.item_image_establishment_germain);
    }

    @Override
    public ViewGroup fragmentHostMapEstablishment() {
        return inflateFromResource(R.layout.host_map_fragment_establishment_fabrica);
    }

    @Override
    public ViewGroup fragmentRecipes() {
        return inflateFromResource(R.layout.recipes_fragment_germain);
    }

    @Override
    public ViewGroup imageRecipe() {
        return inflateFromResource(R.layout.item_image_recipe_germain);
    }

    @Override
    public ViewGroup fragmentDictionary() {
        return inflateFromResource(R.layout.dictionary_fragment_germain);
    }

    @Override
    public ViewGroup dictionaryItem() {
        return inflateFromResource(R.layout.dictionary_item_germain);
    }

    @Override
    public int getResourceToolbarAddAddress() {
        return R.drawable.stgermain_plus_icon;
    }

    /**
     * The account, logout and meat toolbar icons use the shared common drawables rather than theme
     * icons.
     */
    @Override
    public int getResourceToolbarAccount() {
        return R.drawable.common_my_account;
    }

    @Override
    public int getResourceToolbarLogout() {
        return R.drawable.common_logout;
    }

    @Override
    public int getResourceToolbarFreeMeat() {
        return R.drawable.common_vegetable;
    }

    @Override
    public int getResourceToolbarNonFreeMeat() {
        return R.drawable.common_meet;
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
