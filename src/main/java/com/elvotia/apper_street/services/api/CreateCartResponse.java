/*
 * Plain data holder for the answer of the cart calls: no field is assigned in this code, so the
 * JSON deserializer fills them by key, which is why the names keep the server's snake_case.
 * Callers read it through the getters and should check getError first, since the other keys may be
 * absent in a failed answer.
 */
package com.elvotia.apper_street.services.api;

import com.elvotia.apper_street.models.NewPromo;

import java.util.List;

/**
 * Answer of cart/create, cart/add-promotion and cart/apply-discount. JSON: {error, total_price,
 * cart: {id, total_discounts, promotions: [NewPromo]}, applicable_promotions: [NewPromo],
 * other_promotions: [NewPromo]}; error only when the request failed.
 */
public class CreateCartResponse {

    private String error;
    /**
     * A primitive, so it stays 0 when the key is missing, as in an error answer.
     */
    private double total_price;
    /**
     * Null when the answer has no cart key, so getCart().getId() needs a non-null error check
     * first.
     */
    private Cart cart;
    /**
     * May be null rather than empty when the key is missing.
     */
    private List<NewPromo> applicable_promotions;
    private List<NewPromo> other_promotions;

    public String getError() {
        return error;
    }

    public double getTotal_price() {
        return total_price;
    }

    public Cart getCart() {
        return cart;
    }

    public List<NewPromo> getApplicable_promotions() {
        return applicable_promotions;
    }

    public List<NewPromo> getOther_promotions() {
        return other_promotions;
    }

    public static class Cart {

        private int id;
        private double total_discounts;
        private List<NewPromo> promotions;

        public int getId() {
            return id;
        }

        public double getTotal_discounts() {
            return total_discounts;
        }

        public List<NewPromo> getPromotions() {
            return promotions;
        }
    }
}
