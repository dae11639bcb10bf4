/*
 * Exercises the catalogue screens under Robolectric against one ApiServer that the whole class
 * shares. Before each test the cart is cleared and the loading screen runs.
 * PreselectionOrderAppActivity_ is then built from the intent it starts, and load sets takeaway
 * from the first establishment and fetches the data through Api_. Tests push screens with
 * addFragment, tap through tapRow and row, and read results from shared instances such as
 * ShoppingCart_, CurrentCustomer_ and Appearance_. Some tests switch activity to a new
 * AppActivity_ to reach the drawer. The customer is logged out after each test, and the server is
 * stopped and Api.API_URL cleared after the class. Appearance's template and Behaviour's
 * showImagesProducts are changed by reflection and put back in finally; CurrentCustomer's context
 * is only read.
 */
package com.elvotia.apper_street.fragments.products;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.apperstreet.stub.ApiServer;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.BaseNavigationActivity;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity_;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.appearance.templates.Sunset_;
import com.elvotia.apper_street.dialogs.DialogFragmentTutorial;
import com.elvotia.apper_street.fragments.credentials.FragmentAllergens_;
import com.elvotia.apper_street.fragments.dictionary.FragmentDictionary_;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections_;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithoutSections_;
import com.elvotia.apper_street.fragments.recipes.FragmentRecipes_;
import com.elvotia.apper_street.fragments.products.product.FragmentProduct;
import com.elvotia.apper_street.adapters.ProductsAdapter_;
import com.elvotia.apper_street.models.Behaviour;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.services.api.Endpoints;
import com.elvotia.apper_street.services.api.LoginApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.elvotia.apper_street.Screens.findRecycler;
import static com.elvotia.apper_street.Screens.idle;
import static com.elvotia.apper_street.Screens.loadingClosed;
import static com.elvotia.apper_street.Screens.waitFor;
import static com.elvotia.apper_street.fragments.credentials.FragmentLogin.part;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Categories, products, a product's options, favourites and the dictionary, as the app opens them,
 * against the API stand-in (categories 1 Pizzas, 2 Entrantes, 3 Bebidas, 4 Postres > Tartas, Helados).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /** One server for the class: the Api bean keeps the address it first reads. */
    private static ApiServer server;
    /**
     * Reassigned to an AppActivity_ by some tests; screen, list and the other helpers read this
     * field.
     */
    private BaseNavigationActivity activity;
    private ShoppingCart cart;

    @Before
    public void open() throws Exception {
        cart = ShoppingCart_.getInstance_(RuntimeEnvironment.getApplication());
        // Cleared before each test so lines added by an earlier test are not counted.
        cart.clear();
        // server is null only for the first test of a run of the class, since stop resets it after
        // the class.
        if (server == null) server = new ApiServer(0).start();
        System.setProperty(Api.API_URL, server.getBaseUrl());
        final Activity loading = Robolectric.buildActivity(PreselectionGetDataActivity_.class).setup().get();
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(loading).getNextStartedActivity();
                return next[0] != null;
            }
        }));
        // Built from the started intent and its extras, as the app would launch it.
        activity = Robolectric.buildActivity(PreselectionOrderAppActivity_.class, next[0]).setup().get();
        idle(1500);
        load();
    }

    private void load() throws Exception {
        // Takeaway from the first establishment, as the preselection leaves it, and its catalogue.
        cart.getOrder().setEstablishmentTakeAway(Establishments_.getInstance_(activity).getAll().get(0));
        final String[] loaded = new String[1];
        // GET_DATA is requested through the Api bean. The callback stores success and message as
        // one string, so the wait and the assertion message both use it.
        Api_.getInstance_(activity).getData(ActionApi.GET_DATA, new Api.Callback() {
            public void onResponse(boolean success, String message) {
                loaded[0] = success + " " + message;
            }
        });
        // The callback may not have run when getData returns, so its result is polled.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0] != null;
            }
        }));
        // A result starting with "true" means success; otherwise the whole string, for example
        // "false " followed by the message, is the failure text.
        assertTrue(loaded[0], loaded[0].startsWith("true"));
    }

    @After
    public void logOut() {
        // Logging out after each test keeps one test's customer from bringing allergen marks or
        // favourites into the next.
        CurrentCustomer_.getInstance_(activity).logOut();
    }

    @AfterClass
    public static void stop() {
        server.stop();
        // Reset so that open starts a new server if the class runs again in the same JVM.
        server = null;
        System.clearProperty(Api.API_URL);
    }

    @Test
    public void aCategoryOpensItsSubcategoriesThenItsProducts() throws Exception {
        activity.addFragment(new FragmentCategories_(), true);
        idle(1000);
        // Row 3 is Postres (category 4), which has subcategories, so the categories screen shows
        // again with its two children.
        tapRow(list(R.id.rv_categories), 3);
        assertTrue(screen() instanceof FragmentCategories_);
        assertEquals(2, list(R.id.rv_categories).getAdapter().getItemCount());

        // Row 0 of the subcategories, Tartas, opens the products list with its two products.
        tapRow(list(R.id.rv_categories), 0);
        assertTrue(screen() instanceof FragmentProducts_);
        assertEquals(2, list(R.id.rv_products).getAdapter().getItemCount());
        assertTrue(((TextView) activity.findViewById(R.id.tv_title)).getText().toString().equalsIgnoreCase("Tartas"));
        // The first time a product list shows, its tutorial comes up.
        DialogFragmentTutorial tutorial = (DialogFragmentTutorial) screen().getChildFragmentManager().findFragmentByTag("tutorial");
        // Its dots tell the current page, and its tick says what it does.
        CirclePageIndicator dots = (CirclePageIndicator) tutorial.getView().findViewById(R.id.pi_banners);
        // The unselected dot colour is fully opaque (alpha 255) and must differ from the dot of
        // the current page.
        assertEquals(255, Color.alpha(dots.getPageColor()));
        assertNotEquals(dots.getPageColor(), dots.getFillColor());
        // The label is the second child of the row that holds iv_show, and it must have text.
        ViewGroup tick = (ViewGroup) tutorial.getView().findViewById(R.id.iv_show).getParent();
        assertFalse(((TextView) tick.getChildAt(1)).getText().toString().isEmpty());
    }

    @Test
    public void theVeggieFilterLeavesOnlyFreeMeatProductsWhoseDoughCanBeChosen() throws Exception {
        // Pizzas has three products while the filter is off.
        assertEquals(3, openCategory(0).getItemCount());
        // The filter is the isFreeMeatActive key in the "closed" preferences; commit writes it
        // synchronously, so the next screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("closed", 0).edit().putBoolean("isFreeMeatActive", true).commit();
        // Not the barbecue pizza (minced meat) nor the chicken salad.
        assertEquals(1, openCategory(1).getItemCount());
        RecyclerView pizzas = openCategoryList(0);
        // The filter takes Pizzas from three products to two.
        assertEquals(2, pizzas.getAdapter().getItemCount());
        // Row 0 is the Margarita.
        tapRow(pizzas, 0);

        // Margarita, thick dough: 8.50 + 0.50.
        pick((RecyclerView) screen().getView().findViewById(R.id.recycler_view), 1, 1);
        // price formats 9 the way the screen does, so only the amount is compared, not the
        // currency format.
        assertEquals(price(9), ((TextView) screen().getView().findViewById(R.id.tv_price)).getText().toString());

        // Turned off again, the barbecue pizza has its size, dough and sauces back.
        RuntimeEnvironment.getApplication().getSharedPreferences("closed", 0).edit().putBoolean("isFreeMeatActive", false).commit();
        pizzas = openCategoryList(0);
        assertEquals(3, pizzas.getAdapter().getItemCount());
        // Row 2 is the barbecue pizza, back in the list now that the filter is off.
        tapRow(pizzas, 2);
        // Its three sections and the trailing row.
        assertEquals(4, ((RecyclerView) screen().getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aProductWithoutSizesIsAddedFromTheListAndItsScreen() throws Exception {
        RecyclerView drinks = openCategoryList(2);
        // Two taps on the cart icon make one line with two units, not two lines.
        row(drinks, 0).findViewById(R.id.iv_shop).performClick();
        row(drinks, 0).findViewById(R.id.iv_shop).performClick();
        assertEquals(1, cart.getProductsCarts().size());
        assertEquals(2, cart.getProductsCarts().get(0).getUnits());

        tapRow(drinks, 0);
        // Opening the product shows the screen for products without sections, whose list has two
        // rows.
        assertTrue(screen() instanceof FragmentProductWithoutSections_);
        View water = screen().getView();
        assertEquals(2, ((RecyclerView) water.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        water.findViewById(R.id.rpv_plus_unit).performClick();
        // One plus tap takes 2 units to 3 at 1.50 each, 4.50 in all.
        assertEquals(4.5, cart.getProductsCarts().get(0).getPriceAllUnits(true), 0.001);
        water.findViewById(R.id.rpv_minus_unit).performClick();
        water.findViewById(R.id.rpv_minus_unit).performClick();
        // Two minus taps take 3 units down to 1, 1.50 in all.
        assertEquals(1.5, cart.getProductsCarts().get(0).getPriceAllUnits(true), 0.001);
        assertEquals("1", ((TextView) water.findViewById(R.id.tv_units_added)).getText().toString());
    }

    @Test
    public void aCustomerAllergicToGlutenSeesTheMarkOnlyOnProductsWithGluten() throws Exception {
        // logIn signs up and logs in through the REST client directly, not through the login
        // screen.
        logIn("luis@example.com");
        // Egg (no product has it), then gluten in the same visit: both are kept.
        markAllergens(2, 0);
        // load runs again so the catalogue is fetched while the customer is logged in.
        load();

        RecyclerView pizzas = openCategoryList(0);
        // Row 0 has gluten and shows red_light; row 1 has none and shows green_light.
        assertEquals(ContextCompat.getColor(activity, R.color.red_light), allergenMark(row(pizzas, 0)));
        assertEquals(ContextCompat.getColor(activity, R.color.green_light), allergenMark(row(pizzas, 1)));
    }

    @Test
    public void aLogInFromTheDrawerWhileBrowsingShowsTheCustomersAllergenMarks() throws Exception {
        // Ana has dairy marked on the server; a guest browses the pizzas, then logs in as her.
        logIn("ana@example.com");
        // Her allergen is stored while she is logged in; she then logs out and the data is fetched
        // as a guest before browsing.
        markAllergens(1);
        CurrentCustomer_.getInstance_(activity).logOut();
        load();
        // Drawer entry 2 puts the login form in the current screen's fl_container_login.
        browseThenTapTheDrawersEntry(2);
        View login = screen().getChildFragmentManager().findFragmentById(R.id.fl_container_login).getView();
        ((BindFormEditText) login.findViewById(R.id.et_email)).setText("ana@example.com");
        ((BindFormEditText) login.findViewById(R.id.et_password)).setText("secreto1");
        // The login call is over once the loading dialog closes.
        login.findViewById(R.id.vg_sing_in).performClick();
        assertTrue(waitFor(loadingClosed(activity)));

        RecyclerView pizzas = openCategoryList(0);
        assertEquals(ContextCompat.getColor(activity, R.color.red_light), allergenMark(row(pizzas, 0)));
        // After her login both rows show red_light for her dairy mark.
        assertEquals(ContextCompat.getColor(activity, R.color.red_light), allergenMark(row(pizzas, 1)));
    }

    @Test
    public void inSunsetsGridTheNamesShowAndANotSpicyProductHasNoMark() throws Exception {
        // Appearance's private template is set to Sunset_ by reflection; finally sets it back to
        // null even when an assertion fails.
        Field template = Appearance.class.getDeclaredField("template");
        template.setAccessible(true);
        template.set(Appearance_.getInstance_(activity), Sunset_.getInstance_(activity));
        try {
            View margarita = row(openCategoryList(0), 0);
            // The name takes more than half the row's width, so it is not squeezed by the grid.
            assertTrue(margarita.findViewById(R.id.tv_name).getWidth() > margarita.getWidth() / 2);
            ImageView spicy = (ImageView) margarita.findViewById(R.id.iv_spicy);
            // A ColorDrawable with alpha 0 draws nothing, so the not spicy Margarita shows no
            // mark.
            assertEquals(0, Color.alpha(((ColorDrawable) spicy.getDrawable()).getColor()));
        } finally {
            template.set(Appearance_.getInstance_(activity), null);
        }
    }

    @Test
    public void theRecipeShowsItsHeadings() throws Exception {
        activity.addFragment(new FragmentRecipes_(), true);
        idle(1000);
        assertEquals("Ingredientes", ((TextView) screen().getView().findViewById(R.id.tv_ingredients)).getText().toString());
        assertEquals("Preparación", ((TextView) screen().getView().findViewById(R.id.tv_preparation)).getText().toString());
    }

    @Test
    public void theDrawersCategoriesLeaveAProductsList() throws Exception {
        browseThenTapTheDrawersEntry(0);
        // Entry 0 of the drawer, tapped from a products list, must leave a categories screen;
        // screen's string is the failure message.
        assertTrue(String.valueOf(screen()), screen() instanceof FragmentCategories_);
    }

    @Test
    public void aProductWithSectionsGoesToTheCartWithItsOptionsAndPrice() throws Exception {
        // Row 0 of Pizzas is the Margarita, a product with sections.
        tapRow(openCategoryList(0), 0);
        Fragment product = screen();
        assertTrue(product instanceof FragmentProductWithSections_);
        RecyclerView sections = (RecyclerView) product.getView().findViewById(R.id.recycler_view);
        // Sections: size, dough (exclusive, thin by default), extra toppings (inclusive), sauces
        // (numeric). The inclusive one first: a rebound inclusive row moves its listener away.
        pick(sections, 2, 0);
        // The sauces section holds its own RecyclerView; its row 0 is the sauce that goes up by
        // two.
        View sauce = findRecycler(row(sections, 3)).findViewHolderForAdapterPosition(0).itemView;
        sauce.findViewById(R.id.rpv_plus_unit).performClick();
        sauce.findViewById(R.id.rpv_plus_unit).performClick();
        // Family size comes last: section 0, option 1.
        pick(sections, 0, 1);
        // The sauce row is looked up again because the size change can rebind the rows.
        sauce = findRecycler(row(sections, 3)).findViewHolderForAdapterPosition(0).itemView;
        // The sauce count of 2 survives the size change.
        assertEquals("2", ((TextView) sauce.findViewById(R.id.tv_current_quantity)).getText().toString());
        // 8.50 + family size 4 + mushrooms 1.50 + two sauces at 0.50 (family prices).
        assertEquals(price(15), ((TextView) product.getView().findViewById(R.id.tv_price)).getText().toString());

        product.getView().findViewById(R.id.rl_add_to_cart).performClick();
        idle(500);
        assertEquals(1, cart.getProductsCarts().size());
        ProductCart line = cart.getProductsCarts().get(0);
        // Family is size id 2.
        assertEquals(2, line.getSizeSelected().getId());
        assertEquals(15, line.getPriceAllUnits(true), 0.001);
        assertEquals(4, line.getSelectedValueSections().size());

        // Editing the line, as the cart opens it: olives added, then the thick dough; the olives stay.
        FragmentProductWithSections_ edit = new FragmentProductWithSections_();
        // The edit screen gets the cart line and its selection before it is added, as the cart
        // opens it.
        edit.setProductCart(line);
        edit.setSelection(line.getSelectedValueSections());
        activity.addFragment(edit, true);
        idle(1000);
        sections = (RecyclerView) edit.getView().findViewById(R.id.recycler_view);
        // Olives (section 2, option 1), then thick dough (section 1, option 1).
        pick(sections, 2, 1);
        pick(sections, 1, 1);
        // 15 + olives 1.50 + thick dough 1 (family prices).
        assertEquals(price(17.5), ((TextView) edit.getView().findViewById(R.id.tv_price)).getText().toString());

        // Saved, opened again and saved as it is: the dough holds the line's thick dough alone.
        edit.getView().findViewById(R.id.rl_add_to_cart).performClick();
        idle(500);
        line = cart.getProductsCarts().get(0);
        edit = new FragmentProductWithSections_();
        edit.setProductCart(line);
        edit.setSelection(line.getSelectedValueSections());
        activity.addFragment(edit, true);
        idle(1000);
        edit.getView().findViewById(R.id.rl_add_to_cart).performClick();
        idle(500);
        // Barbacoa x2 comes from the two sauce taps at the start, and Aceitunas from the first
        // edit.
        assertEquals("Champiñón, Barbacoa x2, Aceitunas, Gruesa, Familiar", cart.getProductsCarts().get(0).getSelectedValueSectionsCommaSeparated("sin"));
    }

    @Test
    public void aRowWithoutImagesRecycledForAProductWithoutSectionsLeavesTheOldProductsTap() throws Exception {
        Behaviour behaviour = Appearance_.getInstance_(activity).getBehaviour();
        Field images = Behaviour.class.getDeclaredField("showImagesProducts");
        images.setAccessible(true);
        // The earlier value is kept and restored in finally.
        boolean shown = images.getBoolean(behaviour);
        images.set(behaviour, false);
        try {
            // As in the favourites list: a pizza (with sections) and water, one row for both.
            List<Product> all = Products_.getInstance_(activity).getAll();
            RecyclerView.Adapter adapter = ProductsAdapter_.getInstance_(activity).init(activity, activity.getSupportFragmentManager(),
                    Arrays.asList(all.get(0), all.get(5)));
            // One holder is created and bound twice, as recycling would do: first for position 0,
            // then for 1.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(row, 0);
            assertTrue(all.get(0).hasSections());
            adapter.onBindViewHolder(row, 1);
            assertFalse(all.get(5).hasSections());
            // After the rebind for the product without sections, rv_wrapper must keep no click
            // listener left over from the pizza.
            assertFalse(row.itemView.findViewById(R.id.rv_wrapper).hasOnClickListeners());
        } finally {
            images.set(behaviour, shown);
        }
    }

    @Test
    public void aFreeMeatChoiceTheServerTurnsDownLeavesThePreviousOne() throws Exception {
        // A customer the server no longer knows: the profile update fails.
        CurrentCustomer customer = CurrentCustomer_.getInstance_(activity);
        // Gson reads this lenient JSON, with unquoted keys and single quotes, into a Customer with
        // id 999.
        customer.populate(new Gson().fromJson("{id:999,email:'nadie@example.com'}", Customer.class));
        // The starting value is false, and the failed update must leave it that way.
        customer.setIsFreeMeatActive(false);
        // AppActivity_ opens on the categories screen, which is cast to FragmentCategories below.
        activity = Robolectric.buildActivity(AppActivity_.class).setup().get();
        idle(1000);
        ((FragmentCategories) screen()).askForFreeMeat();
        idle(500);
        View ask = activity.getSupportFragmentManager().findFragmentByTag("askForFreeMeat").getView();
        // Choosing vegetables and then done sends the profile update, which fails for id 999.
        ask.findViewById(R.id.vg_vegetables).performClick();
        ask.findViewById(R.id.vg_done).performClick();
        assertTrue(waitFor(loadingClosed(activity)));
        idle(1000);
        assertFalse(customer.isFreeMeatActive());
        // The default passed in is true, so reading false shows the stored value stayed false.
        assertFalse(activity.getSharedPreferences("closed", 0).getBoolean("isFreeMeatActive", true));
    }

    @Test
    public void aSubcategoriesGridKeepsItsCategoryAndSpacingWhenBuiltAgain() throws Exception {
        FragmentCategories desserts = new FragmentCategories_();
        // Category 4, Postres, with its two subcategories.
        desserts.setCategoryId(4, false);
        activity.addFragment(desserts, true);
        idle(1000);
        // The free-meat choice rebuilds the grid: its spacing is set once, not twice.
        desserts.refreshViews(false);
        // A count of 1 after refreshViews shows the spacing decoration was not added again.
        assertEquals(1, list(R.id.rv_categories).getItemDecorationCount());
        // Recreated from its saved state, as after a rotation: still the two subcategories.
        FragmentCategories restored = new FragmentCategories_();
        // saveFragmentInstanceState takes the live fragment's state, and setInitialSavedState
        // hands it to a new instance before it is added, as a restore would.
        restored.setInitialSavedState(activity.getSupportFragmentManager().saveFragmentInstanceState(desserts));
        activity.addFragment(restored, true);
        idle(400);
        assertEquals(2, list(R.id.rv_categories).getAdapter().getItemCount());
        // Back within half a second of leaving it: the grid built again keeps its list.
        activity.getSupportFragmentManager().popBackStack();
        idle(1000);
        assertSame(desserts, screen());
        assertNotNull(list(R.id.rv_categories).getAdapter());
        assertEquals(2, list(R.id.rv_categories).getAdapter().getItemCount());
    }

    @Test
    public void aFavouriteTogglesAndLeavesTheFavouritesList() throws Exception {
        CurrentCustomer customer = logIn("eva@example.com");
        // For rows 0 and 1 of Entrantes, the product is opened and its heart tapped; the wishlist
        // size is awaited at 1 and then 2 before the next row.
        for (int row = 0; row < 2; row++) {
            tapRow(openCategoryList(1), row);
            Fragment product = screen();
            assertTrue(product instanceof FragmentProduct);
            product.getView().findViewById(R.id.vg_favorite).performClick();
            assertTrue(waitFor(favourites(customer, row + 1)));
        }

        activity.addFragment(new FragmentFavoriteProducts_(), true);
        idle(1000);
        RecyclerView favourites = list(R.id.rv_products);
        assertEquals(2, favourites.getAdapter().getItemCount());
        // Both un-favourited before the first answer comes back: both rows go.
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vg_favorite).performClick();
        favourites.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vg_favorite).performClick();
        assertTrue(waitFor(favourites(customer, 0)));
        idle(500);
        assertEquals(0, favourites.getAdapter().getItemCount());
        // The empty view is visible and reads the no-favourites text from Appearance.
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.vg_root_no_records).getVisibility());
        assertEquals(text(R.integer.text_no_favorites), ((TextView) screen().getView().findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void aDictionarySearchFindsATermOfTheLetter() throws Exception {
        activity.addFragment(new FragmentDictionary_(), true);
        idle(1000);
        View dictionary = screen().getView();
        RecyclerView terms = (RecyclerView) dictionary.findViewById(R.id.rv_terms);
        assertEquals(1, terms.getAdapter().getItemCount());

        // Letter M: Mozzarella.
        tapRow(findRecycler(dictionary.findViewById(R.id.eov_dictionary)), 1);
        // The query field has been laid out with a width before any text is typed.
        assertTrue(((BindFormEditText) dictionary.findViewById(R.id.et_query_term)).getEditText().getWidth() > 0);
        ((BindFormEditText) dictionary.findViewById(R.id.et_query_term)).setText("ZZA");
        dictionary.findViewById(R.id.rpv_filter_terms).performClick();
        idle(500);
        assertEquals(1, terms.getAdapter().getItemCount());
        TextView found = (TextView) terms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("Mozzarella", found.getText().toString());

        ((BindFormEditText) dictionary.findViewById(R.id.et_query_term)).setText("Calz");
        dictionary.findViewById(R.id.rpv_filter_terms).performClick();
        idle(500);
        assertEquals(0, terms.getAdapter().getItemCount());
    }

    // region helpers

    private CurrentCustomer logIn(String email) throws Exception {
        // The endpoints are called directly and synchronously through execute.
        Endpoints api = new RestClient().getApiService();
        // Sign-up must return a body; the same email and password then log in.
        assertNotNull(api.newSignUp(part(email), part(email), part("secreto1"), part("secreto1"),
                part("Eva"), part("Gil"), part("600333444"), part("1991-05-06"), part("es")).execute().body());
        // The login body is parsed into LoginApiResponse for its token and its customer data.
        LoginApiResponse login = new Gson().fromJson(api.newLogin(part(email), part("secreto1"), part("es")).execute().body(), LoginApiResponse.class);
        CurrentCustomer customer = CurrentCustomer_.getInstance_(activity);
        // The singleton keeps the context of the first test of the class; its calls read the token there.
        Field context = CurrentCustomer.class.getDeclaredField("context");
        context.setAccessible(true);
        // The token is stored under that context, read by reflection, so the customer's later
        // calls find it.
        UserService.setToken((Context) context.get(customer), login.getToken());
        customer.populate(login.getData());
        return customer;
    }

    /** On the main screen, from the first category's products list, taps an entry of the drawer. */
    private void browseThenTapTheDrawersEntry(int entry) {
        AppActivity_ main = Robolectric.buildActivity(AppActivity_.class).setup().get();
        // activity becomes the main screen, so screen and list read from it.
        activity = main;
        idle(1000);
        tapRow(list(R.id.rv_categories), 0);
        assertTrue(screen() instanceof FragmentProducts_);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so its list is ready after the pause.
        drawer.openDrawer(main.findViewById(R.id.ll_drawer), false);
        idle(1000);
        ((ListView) main.findViewById(R.id.lv_items_drawer)).getChildAt(entry).findViewById(R.id.vg_root).performClick();
        drawer.closeDrawer(main.findViewById(R.id.ll_drawer), false);
        idle(1000);
    }

    /** Taps the rows of the account's allergens screen one after the other, each once its update is done. */
    private void markAllergens(int... rows) throws Exception {
        activity.addFragment(new FragmentAllergens_(), true);
        idle(1000);
        for (int position : rows) {
            // Each tap on a row's image starts an update, and the next tap waits until the loading
            // dialog closes.
            row(list(R.id.rv_allergens), position).findViewById(R.id.iv_image).performClick();
            assertTrue(waitFor(loadingClosed(activity)));
        }
    }

    private static Callable<Boolean> favourites(final CurrentCustomer customer, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The wishlist size is read again each time the wait polls.
                return customer.getCustomer().getWishlist().size() == count;
            }
        };
    }

    private RecyclerView openCategoryList(int position) {
        // A new categories screen is pushed on each call, so earlier navigation does not affect
        // the list returned.
        activity.addFragment(new FragmentCategories_(), true);
        idle(1000);
        tapRow(list(R.id.rv_categories), position);
        return list(R.id.rv_products);
    }

    private RecyclerView.Adapter openCategory(int position) {
        return openCategoryList(position).getAdapter();
    }

    /** Taps option {@code option} of the exclusive or inclusive section at {@code section}. */
    private static void pick(RecyclerView sections, int section, int option) {
        tapRow(findRecycler(row(sections, section)), option);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first lets the row be laid out; if it is still off screen, the lookup returns
        // null and itemView throws.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) screen().getView().findViewById(id);
    }

    private String price(double value) {
        // Formatting through Appearance makes expected prices match the screen's currency and
        // decimals.
        return Appearance_.getInstance_(activity).getFormattedPrice(value);
    }

    private static int allergenMark(View row) {
        // The background must be a ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) row.findViewById(R.id.rl_allergens_background).getBackground()).getColor();
    }

    private String text(int id) {
        // The R.integer resource holds a text key, which is read from resources and looked up
        // among Appearance's texts.
        return Appearance_.getInstance_(activity).getTextById(activity.getResources().getInteger(id));
    }


    /** A tap on a row: on its rv_wrapper or vg_root where it listens, else on the row itself. */
    private static void tapRow(RecyclerView list, int position) {
        View row = row(list, position);
        View target = row.findViewById(R.id.rv_wrapper);
        // Checked in order: rv_wrapper, then vg_root, each used only if it has a click listener.
        if (target == null || !target.hasOnClickListeners()) target = row.findViewById(R.id.vg_root);
        // As a last resort the row itself is clicked, listener or not.
        if (target == null || !target.hasOnClickListeners()) target = row;
        target.performClick();
        idle(1000);
    }



    // endregion
}
