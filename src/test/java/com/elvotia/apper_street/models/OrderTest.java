/*
 * Checks Order in several areas. First the total, with or without IVA depending on the
 * establishment that serves it, and the discount from promotions. Then the promotions built from a
 * cart answer, a promotion's gift choice, extras replaced by id and deep copies. Last, a past
 * RecentOrder. Before each test the order gets two pizza lines from ProductCartTest: one unit
 * worth 10.5 and two units worth 21 with IVA (8.5 and 17 without).
 */
package com.elvotia.apper_street.models;

import com.elvotia.apper_street.services.api.CreateCartResponse;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;

/**
 * Order totals, delivery or take-away target, promotions from the cart answer, extras, copies and
 * past orders.
 */
public class OrderTest {

    private final Gson gson = new Gson();
    private Order order;

    @Before
    public void setUp() {
        order = new Order();
        ProductCart one = new ProductCart();
        one.setProduct(ProductCartTest.pizza());
        ProductCart two = new ProductCart();
        two.setProduct(ProductCartTest.pizza());
        two.incrementQuantityByOne();
        order.getProductsCarts().add(one);
        order.getProductsCarts().add(two);
    }

    private Establishment establishment(String json) {
        return gson.fromJson(json, Establishment.class);
    }

    @Test
    public void totalUsesTheTargetEstablishmentsIvaModeAndSubtractsTheDiscount() {
        order.setEstablishmentTakeAway(establishment("{id:1}"));
        // An establishment without price_iva uses the prices with IVA: 10.5 + 21 = 31.5.
        assertEquals(10.5 + 21, order.getTotalPriceWithDiscounts(), 1e-9);

        Address address = new Address();
        address.setAssociatedEstablishment(establishment("{id:2,price_iva:false}"));
        // Choosing delivery clears the take-away establishment, and the address's establishment
        // now sets the IVA mode.
        order.setAddressDelivery(address);
        assertNull(order.getEstablishmentTakeAway());
        // price_iva false switches to the prices without IVA: 8.5 + 17 = 25.5.
        assertEquals(8.5 + 17, order.getTotalPriceWithDiscounts(), 1e-9);

        Order.NewPromotions promotions = new Order.NewPromotions();
        promotions.setValueDiscountApplied(3);
        order.setPromotions(promotions);
        // The discount is subtracted: 25.5 − 3 = 22.5.
        assertEquals(22.5, order.getTotalPriceWithDiscounts(), 1e-9);

        order.setEstablishmentTakeAway(establishment("{id:1}"));
        // Choosing take-away again clears the delivery address, so only one target is set at a
        // time.
        assertNull(order.getAddressDelivery());
    }

    @Test
    public void cartAnswerGivesThePromotionsAndTheDiscount() {
        CreateCartResponse answer = gson.fromJson("{total_price:28.5,cart:{id:40,total_discounts:3,"
                + "promotions:[{id:1,title:'2x1'}]},applicable_promotions:[{id:2},{id:3}]}", CreateCartResponse.class);
        assertNull(answer.getError());
        // Built from the cart's applied promotions plus the applicable ones and the other ones;
        // the JSON has no other ones.
        Order.NewPromotions promos = new Order.NewPromotions(answer.getCart().getPromotions(),
                answer.getApplicable_promotions(), answer.getOther_promotions());
        // The cart's total_discounts becomes the discount taken from the total.
        promos.setValueDiscountApplied(answer.getCart().getTotal_discounts());
        order.setPromotions(promos);
        order.setEstablishmentTakeAway(establishment("{id:1}"));

        // One applied plus two applicable promotions give 3.
        assertEquals(3, order.getTotalPromotions());
        assertEquals("2x1", order.getAppliedPromotions().get(0).getTitle());
        // 31.5 − 3 = 28.5, which matches the answer's total_price.
        assertEquals(28.5, order.getTotalPriceWithDiscounts(), 1e-9);

        order.clearAppliedPromotions();
        assertEquals(0, order.getTotalPromotions());
        // Clearing drops the promotions and their discount, so the total returns to 31.5.
        assertEquals(31.5, order.getTotalPriceWithDiscounts(), 1e-9);
    }

    @Test
    public void promotionsStepShowsWhenActiveAndThereArePromotionsOrADiscountCode() {
        Behaviour on = gson.fromJson("{promosActive:true}", Behaviour.class);
        assertTrue(on.shouldBePromosActive(order.getTotalPromotions(), order.isShowDiscount()));
        // With promosActive set, promotions alone are enough; with none and no discount code, the
        // step stays hidden.
        assertTrue(on.shouldBePromosActive(2, false));
        assertFalse(on.shouldBePromosActive(0, false));
        // A default Behaviour hides the step whatever the counts.
        assertFalse(new Behaviour().shouldBePromosActive(2, true));
    }

    @Test
    public void giftChoiceIsMadeWhenTheUnitsReachThePromotionsQuantity() {
        NewPromo promo = gson.fromJson("{id:7,title:'Gift',promotable_type:'',promotable:{quantity:2,products:["
                + "{id:11,name:'Cola',image:'cola.png'},{id:12,name:'Water'}]}}", NewPromo.class);
        // Gives one option per gift product, in the same order.
        List<WrapperValueOption> options = promo.getWrapperValueOptionsForProducts();
        assertEquals("Cola", options.get(0).getValue());
        // A product without an image gets an empty URL.
        assertEquals("", options.get(1).getUrlImage());
        assertFalse(promo.isChoiceMade());

        promo.getPromotable().getProducts().get(0).setUnits(1);
        assertFalse(promo.isChoiceMade());
        promo.getPromotable().getProducts().get(1).setUnits(1);
        // The choice is made once the units add up to the promotion's quantity of 2: 1 + 1.
        assertTrue(promo.isChoiceMade());
        // Options built again reflect the units set on the products.
        assertEquals(1, promo.getWrapperValueOptionsForProducts().get(1).getQuantity());
    }

    @Test
    public void extraWithTheSameIdReplacesTheEarlierOneInPlace() {
        order.addExtraOrder(new Order.ExtraOrder(1, 2));
        order.addExtraOrder(new Order.ExtraOrder(2, 1));
        order.addExtraOrder(new Order.ExtraOrder(1, 5));
        // The third extra has id 1, so it replaces the first in place with quantity 5, and id 2
        // stays second.
        assertEquals("[{\"extra_id\":1,\"quantity\":5},{\"extra_id\":2,\"quantity\":1}]", gson.toJson(order.getExtrasOrder()));
    }

    @Test
    public void deepCopySharesNothingWithTheOrder() {
        order.setEstablishmentTakeAway(establishment("{id:1}"));
        Order copy = order.getDeepCopy();
        // Only the copy's first line goes from one unit to two.
        copy.getProductsCarts().get(0).incrementQuantityByOne();
        assertEquals(31.5, order.getTotalPriceWithDiscounts(), 1e-9);
        // The copy totals 21 + 21 = 42 while the order keeps 31.5, so no line is shared.
        assertEquals(42, copy.getTotalPriceWithDiscounts(), 1e-9);
    }

    @Test
    public void pastOrderTotalsItsLinesAndReadsItsDate() {
        RecentOrder past = gson.fromJson("{id:9,total_price:20,created_at:'2026-03-07 13:30',items:[{product:"
                + ProductCartTest.PIZZA + ",units:2,selectedValueSections:[]}]}", RecentOrder.class);
        // The total is the sent total_price of 20.
        assertEquals(20, past.getTotalPriceWithDiscounts(), 1e-9);

        Locale locale = Locale.getDefault();
        // US locale fixes the month and weekday names; the finally block restores the previous
        // default for later tests.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("07", past.getDay(past.getDate()));
            assertEquals("March", past.getMonth(past.getDate()));
            assertEquals("Saturday", past.getDayOfWeek(past.getDate()));
            // Text that is not a date gives an empty string.
            assertEquals("", past.getDay("yesterday"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
