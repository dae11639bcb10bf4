/*
 * Robolectric tests that load a JSON configuration naming a template into the global cache, then
 * check the side-menu adapter's rows and every template's dialog and item layouts. configure must
 * run before an adapter or template is fetched, because it clears the cached Appearance_ instance
 * and refills GlobalCache_, which the later calls read. rowsWithTitle and has only inflate views
 * and look up ids; the asserts compare what they find with the texts, colours and view classes the
 * code casts to.
 */
package com.elvotia.apper_street.adapters;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.daimajia.swipe.SwipeLayout;
import com.elvotia.apper_street.appearance.templates.Fabrica_;
import com.elvotia.apper_street.appearance.templates.Germain_;
import com.elvotia.apper_street.appearance.templates.Shibuya_;
import com.elvotia.apper_street.appearance.templates.Sunset_;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.models.Configuration;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lists and dialogs drawn with the item layouts of the configured template; every template draws
 * them, favourite and allergen marks included.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateItemsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the static instance_ field of Appearance_ to null, so an instance cached under an
     * earlier template is not kept. The first null in set is the receiver, which a static field
     * ignores.
     */
    private void configure(String template) throws Exception {
        Field appearance = Appearance_.class.getDeclaredField("instance_");
        appearance.setAccessible(true);
        appearance.set(null, null);
        // Each text is keyed by the integer value of its resource and reads "text " plus the
        // resource id, which is the string the side-menu test expects in tv_title.
        int[] ids = {R.integer.text_categories, R.integer.text_my_account, R.integer.text_establishments, R.integer.text_recipes};
        String texts = "";
        // Every entry starts with a comma, so substring(1) below drops only the first one, leaving
        // a valid object body.
        for (int id : ids) texts += ",'" + app.getResources().getInteger(id) + "':'text " + id + "'";
        // Gson's fromJson reads leniently, so the unquoted keys and single quotes parse. The
        // background colour #336699 is what the selected drawer row is expected to show, as
        // 0xFF336699.
        GlobalCache_.getInstance_(app).populate(new Gson().fromJson("{template:'" + template + "',behaviour:{recipesActive:true},texts:{"
                + texts.substring(1) + "},colors:[" + color(R.integer.color_background_id, "#336699") + ","
                + color(R.integer.color_dark_background_id, "#223344") + "," + color(R.integer.color_text_id, "#111111") + "]}", Configuration.class));
        // No customer means logged out, which is what the fabrica case relies on to blank the
        // account-only rows.
        GlobalCache_.getInstance_(app).setCustomer(null);
    }

    /**
     * One colour entry, keyed by the integer value of the resource, e.g. {id:<value of
     * color_background_id>,value:'#336699'}.
     */
    private String color(int id, String value) {
        return "{id:" + app.getResources().getInteger(id) + ",value:'" + value + "'}";
    }

    /**
     * Inflates each row into a fresh FrameLayout parent and keeps only the positions whose view
     * has a tv_title. Blank rows have none.
     */
    private List<Integer> rowsWithTitle(DrawerAdapter adapter) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getView(i, null, new FrameLayout(app)).findViewById(R.id.tv_title) != null) rows.add(i);
        return rows;
    }

    @Test
    public void theSideMenuShowsTheTemplatesEntriesAndBlanksTheOnesNotAvailable() throws Exception {
        configure("germain");
        DrawerAdapter adapter = DrawerAdapter_.getInstance_(app);
        // A null listener is enough here, since only the first row's text and icon are read.
        adapter.init(null);
        View categories = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("text " + R.integer.text_categories, ((TextView) categories.findViewById(R.id.tv_title)).getText().toString());
        ImageView icon = (ImageView) categories.findViewById(R.id.iv_icon);
        // Robolectric's shadow records the resource id the drawable was created from, so the icon
        // is compared by resource rather than by pixels.
        assertEquals(R.drawable.stgermain_categoria_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Logged out, no promotions, no dictionary: promotions, the account-only entries and the
        // dictionary are blank rows.
        configure("fabrica");
        // Fetched again after configure, so it reads the fabrica configuration.
        adapter = DrawerAdapter_.getInstance_(app);
        final List<Integer> selected = new ArrayList<>();
        adapter.init(new DrawerAdapter.ValueListener() {
            @Override public void onSelected(View view, int position) { selected.add(position); }
        });
        assertEquals(10, adapter.getCount());
        // Of the 10 rows, only these five have a title. Rows 1, 3 to 5 and 7 are the blank ones.
        assertEquals(java.util.Arrays.asList(0, 2, 6, 8, 9), rowsWithTitle(adapter));
        // The row is marked selected before it is inflated, so its view gets the configured
        // background colour.
        adapter.getItem(6).setSelected(true);
        View establishments = adapter.getView(6, null, new FrameLayout(app));
        // Clicking the row's root must report position 6 to the listener passed to init.
        establishments.findViewById(R.id.vg_root).performClick();
        assertEquals(java.util.Arrays.asList(6), selected);
        assertEquals(0xFF336699, ((android.graphics.drawable.ColorDrawable) establishments.findViewById(R.id.vg_root).getBackground()).getColor());
    }

    /**
     * Each pair is a view id and the class the code casts that view to.
     */
    private static void has(ViewGroup view, Object... idsAndClasses) {
        for (int i = 0; i < idsAndClasses.length; i += 2) {
            View found = view.findViewById((Integer) idsAndClasses[i]);
            assertNotNull(view.getResources().getResourceEntryName((Integer) idsAndClasses[i]), found);
            assertTrue(found.getClass().getName(), ((Class<?>) idsAndClasses[i + 1]).isInstance(found));
        }
    }

    @Test
    public void everyTemplateInflatesTheDialogsAndItemsWithTheViewsTheCodeLooksUp() throws Exception {
        // One configuration is loaded for all four templates, so only the layouts differ between
        // passes.
        configure("fabrica");
        Banner banner = new Banner();
        banner.setTitle("2x1");
        // Short aliases keep the long id and class lists readable.
        Class<View> V = View.class;
        Class<TextView> T = TextView.class;
        Class<ImageView> I = ImageView.class;
        for (Template t : new Template[]{Fabrica_.getInstance_(app), Germain_.getInstance_(app), Shibuya_.getInstance_(app), Sunset_.getInstance_(app)}) {
            // The alert dialog is given as a layout resource and inflated here, while the other
            // members return ready ViewGroups.
            has((ViewGroup) View.inflate(app, t.resourceLayoutAlertDialog(), null), R.id.tv_title, T, R.id.tv_description, T, R.id.tv_accept, T,
                    R.id.tv_cancel, T, R.id.tv_neutral, T, R.id.v_cancel_separator, V, R.id.v_neutral_separator, V);
            has(t.dialogStrings(), R.id.rv_values, RecyclerView.class, R.id.tv_title, T, R.id.v_overlay, V, R.id.vg_root, V, R.id.iv_close, V, R.id.v_separator, V);
            has(t.dialogStringsTwoLists(), R.id.rv_values, RecyclerView.class, R.id.rv_values_2, RecyclerView.class, R.id.tv_title, T, R.id.tv_title_2, T,
                    R.id.v_overlay, V, R.id.vg_root, V, R.id.iv_close, V, R.id.v_separator, V, R.id.v_separator_2, V, R.id.scrollView, ScrollView.class);
            has(t.dialogStringItem(), R.id.tv_value, T, R.id.v_separator, V);
            has(t.dialogAddAddress(), R.id.fl_container, ViewGroup.class);
            has(t.dialogAskForFreeMeat(), R.id.iv_meat, I, R.id.iv_meat_tick, I, R.id.iv_vegetables, I, R.id.iv_vegetables_tick, I,
                    R.id.vg_meat, V, R.id.vg_vegetables, V, R.id.vg_done, V);
            has(t.dialogNoRestaurantsZipCode(), R.id.iv_close, V, R.id.vg_choose_other, V);
            // Both the windowed and the full-screen day/hour dialogs must carry the same ids.
            for (ViewGroup dayHour : new ViewGroup[]{t.dialogPreselectionOrderChooseDayHour(), t.dialogPreselectionOrderChooseDayHourFullScreen()})
                has(dayHour, R.id.rv_days, RecyclerView.class, R.id.rv_hours, RecyclerView.class, R.id.tv_am, BindTextView.class,
                        R.id.tv_pm, BindTextView.class, R.id.iv_close, V, R.id.vg_done, V);
            has(t.dayHourItem(), R.id.tv_day_hour, T, R.id.tv_day_of_week, T, R.id.vg_root, V);
            has(t.preselectionOrderWhereMapFragment(), R.id.fl_container_map_fragment, ViewGroup.class, R.id.vp_establishments, ViewPager.class,
                    R.id.pi_establishments, CirclePageIndicator.class, R.id.tv_distance, T, R.id.tv_distance_container, V,
                    R.id.vg_close_dialog_selected_establishment, V);
            has(t.dialogPromotionProducts(), R.id.ll_products, ViewGroup.class, R.id.vg_confirm, V);
            has(t.dialogPromotions(), R.id.iv_close, I, R.id.fl_container, ViewGroup.class);
            has(t.dialogOrderSent(), R.id.vg_order_again, V);
            has(t.dialogTermsOfUse(), R.id.vg_agree, V, R.id.vg_cancel, V);
            has(t.dialogTutorial(), R.id.vp_banners, ViewPager.class, R.id.pi_banners, CirclePageIndicator.class, R.id.iv_show, I, R.id.iv_close, V);
            // Only the presence of iv_image is checked, not whether the image loads.
            has(t.tutorialItem("http://127.0.0.1/t.png"), R.id.iv_image, I);
            has(t.dialogLoading());
            has(t.dialogAllergens(), R.id.rv_allergens, RecyclerView.class, R.id.iv_close, V);
            has(t.allergenItem(), R.id.tv_name, T, R.id.iv_image, I);
            has(t.allergenHeader(), R.id.tv_section, T, R.id.tv_ingredient, T, R.id.v_separator, V);
            has(t.drawerItem(), R.id.vg_root, V, R.id.tv_title, T);
            // Both variants, with and without images, share these ids. The favourite and allergen
            // hooks are called on their views only to show that they run without throwing.
            for (boolean images : new boolean[]{true, false}) {
                has(t.categoryItem(images), R.id.rv_wrapper, V, R.id.tv_name, T, R.id.iv_image, I);
                ViewGroup product = t.productItem(images);
                has(product, R.id.rv_wrapper, V, R.id.vg_only_restaurant, V, R.id.vg_allergens, V, R.id.tv_name, T, R.id.tv_price, T);
                t.productItemDoOnMakeFavorite(product.findViewById(R.id.vg_favorite));
                t.productItemDoOnUnmakeFavorite(product.findViewById(R.id.vg_favorite));
                t.productItemDoOnIsAllergic(true, product.findViewById(R.id.vg_allergens));
            }
            // The image view is required only in the images variant.
            has(t.productItem(true), R.id.iv_image, I);
            // The add-to-cart controls are checked only on the variant without images.
            has(t.productItem(false), R.id.rl_add_to_cart, V, R.id.rl_sticky_header_buttons, V, R.id.tv_price0, T, R.id.rpv_minus_unit, V,
                    R.id.rpv_plus_unit, V, R.id.tv_units_added, T);
            has(t.productItemRelated(), R.id.vr_root, V, R.id.tv_name, T, R.id.iv_image, I, R.id.tv_price, T);
            has(t.imageProduct(), R.id.iv_image, I);
            has(t.imageRecipe(), R.id.iv_image, I);
            has(t.imageEstablishment(), R.id.vg_map_root, V, R.id.vg_mail_root, V, R.id.iv_image, I);
            has(t.shoppingCartItem(), R.id.swl_content, SwipeLayout.class, R.id.vg_root_surface, V, R.id.vg_root_bottom, V,
                    R.id.rl_arrow, RelativeLayout.class, R.id.iv_arrow, I, R.id.tv_units_added, T, R.id.tv_title, T, R.id.tv_description, T,
                    R.id.tv_price, T, R.id.iv_image, I, R.id.iv_plus, V, R.id.iv_minus, V, R.id.iv_remove, V);
            has(t.lastOrderProductItem(), R.id.tv_units_added, T, R.id.tv_name, T, R.id.tv_price, T, R.id.iv_image, I);
            has(t.dictionaryItem(), R.id.tv_title, T, R.id.tv_description, T, R.id.iv_image, I);
            has(t.itemNotification(), R.id.tv_title, T, R.id.tv_notification, T, R.id.tv_date, T);
            ViewGroup simple = t.itemPreselectionEstablishmentViewPager();
            has(simple, R.id.tv_name, T, R.id.v_mark, V);
            // The simple pager item must not have the description that the detailed item below
            // has.
            assertNull(simple.findViewById(R.id.tv_description));
            has(t.itemPreselectionEstablishmentDetailedViewPager(), R.id.tv_name, T, R.id.tv_description, T, R.id.tv_days, T, R.id.tv_hours, T, R.id.tv_notes, T);
            has(t.bannerItem(banner), R.id.iv_image, I, R.id.rl_text_container, V, R.id.tv_label_container, V, R.id.tv_label, T, R.id.title, T, R.id.description, T);
            // The photophobic banner uses its own set of ids, spelled as they are in the
            // resources.
            has(t.photophobicBannerItem(banner), R.id.iv_image, I, R.id.rl_text_container_photophobic, V, R.id.tv_label_photophobic, T,
                    R.id.title_photphobic, T, R.id.description_photphobic, T);
        }
    }
}
