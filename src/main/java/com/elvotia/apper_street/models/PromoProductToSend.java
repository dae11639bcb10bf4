package com.elvotia.apper_street.models;

/**
 * A gift product sent with cart/add-promotion. JSON: {product_id, quantity}.
 */
public class PromoProductToSend {

    private int product_id;
    private int quantity;

    public PromoProductToSend(int productId, int quantity) {
        this.product_id = productId;
        this.quantity = quantity;
    }
}
