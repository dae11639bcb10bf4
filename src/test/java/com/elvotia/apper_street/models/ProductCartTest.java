/*
 * Checks how a ProductCart prices and shows one line of the pizza product defined below. That
 * covers the chosen size, the choices in each section, units, and whether prices include IVA.
 * Choices go through addSelectedValueToSection. Section id 0 there picks a size by the item's id;
 * other ids add, replace or remove an item in that section. getPriceAllUnits reads the price, and
 * the option lists and required-unit check read the same selections. OrderTest reuses pizza() and
 * PIZZA for its order lines.
 */
package com.elvotia.apper_street.models;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/**
 * Cart line prices: sizes, exclusive defaults, numeric extras per size, units and IVA.
 */
public class ProductCartTest {

    /** Pizza 10 (8 without IVA), sizes M/L(+3); Base (exclusive, default Thick) and Extras (numeric, 2 required). */
    static final String PIZZA = "{id:1,name:'Pizza',price:10,base_price:8,"
            + "sizes:[{id:1,name:'M',price_increase:0},{id:2,name:'L',price_increase:3}],productFeatures:["
            + "{id:5,type:'exclusive',feature:'Base',defaultIndexSelection:1,typeable:{id:50,items:["
            + "{id:51,item:{id:1,name:'Thin'},sizes:[]},"
            + "{id:52,item:{id:2,name:'Thick'},sizes:[{id:1,feature_price_increase:0.5},{id:2,feature_price_increase:1}]}]}},"
            + "{id:6,type:'numeric',feature:'Extras',typeable:{id:60,min_quantity:2,items:["
            + "{id:61,item:{id:3,name:'Cheese'},sizes:[{id:1,feature_price_increase:1.2},{id:2,feature_price_increase:2}]},"
            + "{id:62,item:{id:4,name:'Ham'},sizes:[{id:2,feature_price_increase:1.5}]}]}}]}";

    /**
     * Each call parses a new Product, so tests and order lines never share sections or items.
     */
    static Product pizza() {
        return new Gson().fromJson(PIZZA, Product.class);
    }

    private Product product;
    private ProductCart cart;
    private Product.Section base, extras;
    private Product.Section.Typeable.Item cheese, ham;

    @Before
    public void setUp() {
        product = pizza();
        cart = new ProductCart();
        cart.setProduct(product);
        base = product.getSections().get(0);
        extras = product.getSections().get(1);
        cheese = extras.getTypeable().getItems().get(0);
        ham = extras.getTypeable().getItems().get(1);
    }

    /**
     * Only the id counts when choosing a size, so a bare item with that id stands for the size.
     */
    private static Product.Section.Typeable.Item size(int id) {
        Product.Section.Typeable.Item item = new Product.Section.Typeable.Item();
        item.setId(id);
        return item;
    }

    @Test
    public void newLineTakesFirstSizeAndDefaultExclusiveItem() {
        // A new line takes size M, the first in the list.
        assertEquals(1, cart.getSizeSelected().getId());
        assertEquals(1, cart.getSelectedValueSections().size());
        ProductCart.SelectedValueSection chosen = cart.getSelectedValueSections().get(0);
        // Base has defaultIndexSelection 1, so Thick (item 52) is selected by default. Extras is
        // numeric and adds no default.
        assertEquals(52, chosen.getValue().getId());
        assertEquals(Product.ValueInputType.exclusive, chosen.getType_section());
        assertEquals(1, cart.getCurrentIndexSelectionExclusiveSection(base));
        // The price of 10 plus Thick's 0.5 at size M gives 10.5.
        assertEquals(10.5, cart.getPriceAllUnits(true), 1e-9);
    }

    @Test
    public void priceAddsSizeAndItemExtrasForTheChosenSizeTimesQuantityAndUnits() {
        cart.addSelectedValueToSection(6, cheese, 2);
        // Cheese costs 1.2 per unit at size M: 10.5 + 2 × 1.2 = 12.9.
        assertEquals(12.9, cart.getPriceAllUnits(true), 1e-9);

        cart.addSelectedValueToSection(0, size(2), 1);
        assertEquals(2, cart.getSizeSelected().getId());
        // Moving to L (id 2) reprices every part for that size: 3 for the size, 1 for Thick and 2
        // per cheese, giving 18.
        assertEquals(10 + 3 + 1 + 2 * 2, cart.getPriceAllUnits(true), 1e-9);

        cart.incrementQuantityByOne();
        // One more unit doubles the line: 2 × 18 = 36.
        assertEquals(36, cart.getPriceAllUnits(true), 1e-9);
        // Without IVA, the base 8 replaces 10 while the extras stay the same: (8 + 3 + 1 + 4) × 2
        // = 32.
        assertEquals(32, cart.getPriceAllUnits(false), 1e-9);
    }

    @Test
    public void priceTakesEveryFeatureOfTheSizeAsTheOptionsShowAndNothingForAnItemWithoutFeatures() {
        Product pasta = new Gson().fromJson("{id:2,name:'Pasta',price:6,base_price:5,sizes:[{id:1,name:'M',price_increase:0}],"
                + "productFeatures:[{id:7,type:'inclusive',feature:'Toppings',typeable:{id:70,items:[{id:71,item:{id:5,name:'Olives'}},"
                + "{id:72,item:{id:6,name:'Tuna'},sizes:[{id:1,feature_price_increase:0.5},{id:1,feature_price_increase:0.3}]}]}}]}", Product.class);
        ProductCart line = new ProductCart();
        line.setProduct(pasta);
        Product.Section toppings = pasta.getSections().get(0);
        line.addSelectedValueToSection(7, toppings.getTypeable().getItems().get(0), 1);
        // Olives has no size entries, so it adds nothing and the price stays 6.
        assertEquals(6, line.getPriceAllUnits(true), 1e-9);

        line.addSelectedValueToSection(7, toppings.getTypeable().getItems().get(1), 1);
        // Both of Tuna's entries are for size 1, and both are summed: 0.5 + 0.3 = 0.8.
        assertEquals(0.8, line.getWrapperValueOptions(toppings).get(1).getPriceExtra(), 1e-9);
        // 6 + 0.8 = 6.8.
        assertEquals(6.8, line.getPriceAllUnits(true), 1e-9);
    }

    @Test
    public void addingAnItemAgainReplacesItsQuantityAndZeroRemovesIt() {
        cart.addSelectedValueToSection(6, cheese, 1);
        cart.addSelectedValueToSection(6, cheese, 3);
        // The second call for cheese replaces its quantity, so the list holds Thick and one cheese
        // entry.
        assertEquals(2, cart.getSelectedValueSections().size());
        assertEquals(3, cart.getSelectedValueSections().get(1).getQuantity());

        cart.addSelectedValueToSection(6, cheese, 0);
        // Quantity 0 removes cheese, leaving only Thick.
        assertEquals(1, cart.getSelectedValueSections().size());
    }

    @Test
    public void optionsShowChosenItemsWithTheirExtraForTheChosenSize() {
        List<WrapperValueOption> options = cart.getWrapperValueOptions(base);
        // Thin is not chosen and has no size entries, so its extra is 0.
        assertFalse(options.get(0).isActive());
        assertEquals(0, options.get(0).getPriceExtra(), 0);
        assertTrue(options.get(1).isActive());
        // Thick is active and shows its extra for size M.
        assertEquals(0.5, options.get(1).getPriceExtra(), 0);

        cart.addSelectedValueToSection(0, size(2), 1);
        // After the change to size L, the same option shows Thick's L price of 1.
        assertEquals(1, cart.getWrapperValueOptions(base).get(1).getPriceExtra(), 0);

        WrapperValueOption numeric = cart.getWrapperNumericValueOptions(extras).get(1);
        assertEquals("Ham", numeric.getValue());
        // Ham is listed with quantity 0 while it is not chosen.
        assertEquals(0, numeric.getQuantity());
    }

    @Test
    public void sectionWithRequiredUnitsIsReportedUntilTheyAddUp() {
        // Extras needs 2 units (min_quantity), and none are chosen yet.
        assertSame(extras, cart.getSectionWithRequiredUnitsWithoutSelect());
        cart.addSelectedValueToSection(6, cheese, 1);
        // One unit is still short of 2.
        assertSame(extras, cart.getSectionWithRequiredUnitsWithoutSelect());
        cart.addSelectedValueToSection(6, ham, 1);
        // Cheese 1 + Ham 1 = 2, so no section is missing units.
        assertNull(cart.getSectionWithRequiredUnitsWithoutSelect());
    }

    @Test
    public void optionsTextNamesEachItemWithItsQuantityOrWithout() {
        cart.addSelectedValueToSection(6, cheese, 2);
        // An inner-class selection added straight to the list, with no quantity given.
        ProductCart.SelectedValueSection without = cart.new SelectedValueSection();
        without.setIdSection(6);
        without.setValue(ham);
        cart.getSelectedValueSections().add(without);

        // Items appear in selection order. Thick shows by name and cheese with its quantity 2. The
        // entry with no quantity set gets the given word before its name.
        assertEquals("Thick, Cheese x2, Sin Ham", cart.getSelectedValueSectionsCommaSeparated("Sin"));
    }
}
