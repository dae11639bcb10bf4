/*
 * Checks several small models. WrapperValueOption state and counts, and Product.Section.Value
 * extra prices under the static multiplier set through Product. Also the allergen rows
 * AllergenCategorized builds from a Product, and PaymentOption kinds with their selectable
 * options. The multiplier is static, so it is shared across tests and reset after each one.
 */
package com.elvotia.apper_street.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/**
 * Option states, extra prices of section values, allergen rows of a product, and payment methods
 * with their options.
 */
public class OptionsTest {

    private final Gson gson = new Gson();

    @After
    public void resetMultiplier() {
        // Without this reset, the 1.5 set below would carry into later tests that read prices.
        Product.resetMultiplier();
    }

    @Test
    public void inclusiveOptionTogglesAndNumericOptionCounts() {
        WrapperValueOption inclusive = new WrapperValueOption("Olives", "", false, 0.5);
        // Inclusive options toggle, so two changes return to inactive.
        inclusive.changeState();
        assertTrue(inclusive.isActive());
        inclusive.changeState();
        assertFalse(inclusive.isActive());

        WrapperValueOption numeric = new WrapperValueOption("Cheese", "", 0, 0);
        numeric.incrementQuantity();
        numeric.incrementQuantity();
        numeric.reduceQuantity();
        // Two increments and one reduction leave 1.
        assertEquals(1, numeric.getQuantity());
    }

    @Test
    public void valueExtraFollowsTheMultiplierAndItsPricePerSectionItem() {
        Product.Section.Value bacon = gson.fromJson("{id:1,name:'Bacon',priceExtra:2,applyMultiplier:true,"
                + "values:[{id_parent_section:6,id_parent_item:61,price_extra:1.5}]}", Product.Section.Value.class);
        Product.updateMultiplierValue(1.5);
        // applyMultiplier is set, so priceExtra 2 times the multiplier 1.5 gives 3.
        assertEquals(3, bacon.getPriceExtra(), 1e-9);
        // The per-item price for section 6 and item 61 is multiplied too: 1.5 × 1.5 = 2.25.
        assertEquals(2.25, bacon.getPriceExtra(6, 61), 1e-9);
        // There is no entry for item 62 in section 6, so -1 marks it as missing.
        assertEquals(-1, bacon.getPriceExtra(6, 62), 0);

        Product.Section.Typeable.Item item = new Product.Section.Typeable.Item();
        item.setId(61);
        // Picks the entry for section 6 and the given item's id, so the calculated extra becomes
        // 2.25.
        bacon.resetPriceExtraCalculated(6, item);
        assertEquals(2.25, bacon.getPriceExtraCalculated(), 1e-9);

        Product.Section.Value onion = gson.fromJson("{id:2,values:[{id_parent_section:6,id_parent_item:61,price_extra:0.7}]}",
                Product.Section.Value.class);
        // Without applyMultiplier, the 1.5 multiplier is not applied, and the calculated extra is
        // 0.7 with no reset call.
        assertEquals(0.7, onion.getPriceExtraCalculated(), 1e-9);
    }

    @Test
    public void allergenRowsListTheProductsThenAHeaderPerIngredient() {
        Product product = gson.fromJson("{id:1,allergens:[{id:1,name:'Gluten',image:'g.png'}],sizes:[],productFeatures:["
                + "{id:5,feature:'Base',values:[{id:1,name:'Cheese',allergens:[{id:2,name:'Lactose'}]},{id:2,name:'Tomato'}]}]}", Product.class);
        List<AllergenCategorized> rows = AllergenCategorized.getAllergens(product);
        // Expected rows: the product allergen Gluten, then a header row for Cheese, then its
        // Lactose. Tomato has no allergens and adds no row.
        assertEquals(3, rows.size());
        assertEquals("Gluten", rows.get(0).getName());
        assertEquals("g.png", rows.get(0).getImageURL());
        // Header rows carry a section and an ingredient but no name.
        assertNull(rows.get(1).getName());
        assertEquals("Base", rows.get(1).getSection());
        assertEquals("Cheese", rows.get(1).getIngredient());
        assertEquals("Lactose", rows.get(2).getName());

        // A product with nothing set gives no rows.
        assertTrue(AllergenCategorized.getAllergens(new Product()).isEmpty());
    }

    @Test
    public void paymentMethodsHaveTheirKindAndAnOptionIsAlwaysChosen() {
        List<PaymentOption> methods = gson.fromJson("[{code:'cash',name:'Cash',nameAssociatedOptions:'Change for',"
                + "data:['10','20','50']},{code:'card',isOnlinePayment:true},{code:'stripe',isStripe:true}]",
                new TypeToken<List<PaymentOption>>() {}.getType());
        PaymentOption cash = methods.get(0), card = methods.get(1);
        assertTrue(card.isOnlinePayment());
        assertTrue(methods.get(2).isStripe());
        // Cash sets no kind flag, so none of the four checks is true.
        assertFalse(cash.isOnlinePayment() || cash.isStripe() || cash.isRealex() || cash.isPayPal());

        assertFalse(card.hasOptions());
        // A method without data has no options, and its selected option is empty, not null.
        assertEquals("", card.getSelectedOption());

        assertTrue(cash.hasOptions());
        List<String> options = cash.getData();
        // With nothing chosen yet, the position found is 0, so the first option "10" becomes the
        // selection.
        int position = cash.getPositionForOptionPaymentMethod(cash.getSelectedOption(), options);
        cash.setSelectedOption(options.get(position));
        assertEquals("10", cash.getSelectedOption());
        cash.setSelectedOption("50");
        // "50" is the third entry of the data list, at index 2.
        assertEquals(2, cash.getPositionForOptionPaymentMethod(cash.getSelectedOption(), options));
    }
}
