/*
 * Holds one cart line that the caller only writes through setters, with an optional list of
 * feature lines inside it. The field names match the JSON keys listed above, so renaming a field
 * changes the key it is sent under.
 */
package com.elvotia.apper_street.models;

import java.util.ArrayList;

/**
 * A cart line sent with cart/create. JSON: {product_id, size_id, quantity,
 * item_features: [{typeable_id, typeable_type, quantity}]}.
 */
public class ProductOrder {

    private int product_id;
    private int size_id;
    private int quantity;
    /**
     * Stays null until setItem_features is called, because nothing here defaults it to an empty
     * list.
     */
    private ArrayList<ProductFeatureOrder> item_features;

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setSize_id(int size_id) {
        this.size_id = size_id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setItem_features(ArrayList<ProductFeatureOrder> item_features) {
        this.item_features = item_features;
    }

    /**
     * Static, so a feature line can be built on its own and then passed in through the list given
     * to setItem_features; its quantity is separate from the cart line's quantity.
     */
    public static class ProductFeatureOrder {

        private int typeable_id;
        private String typeable_type;
        private int quantity;

        public void setTypeable_id(int typeable_id) {
            this.typeable_id = typeable_id;
        }

        public void setTypeable_type(String typeable_type) {
            this.typeable_type = typeable_type;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
