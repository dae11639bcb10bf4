package com.elvotia.apper_street.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A cart promotion. JSON: {id, title, description, image, promotable_type,
 * promotable: {quantity, products: [{id, name, image}]}}. promotable_type is a category id as
 * text, or empty. The units of each gift product are chosen on the phone, starting at 0.
 */
public class NewPromo {

    private int id;
    private String title;
    private String description;
    private String image;
    private String promotable_type;
    private Promotable promotable;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPromotable_type() {
        return promotable_type;
    }

    public Promotable getPromotable() {
        return promotable;
    }

    /**
     * The choice is complete when the chosen units add up to the promotion's quantity.
     */
    public boolean isChoiceMade() {
        int units = 0;
        for (PromoProduct product : promotable.getProducts())
            units += product.getUnits();

        return units == promotable.getQuantity();
    }

    /**
     * One option per gift product, in the same order, carrying the units chosen so far.
     */
    public List<WrapperValueOption> getWrapperValueOptionsForProducts() {
        List<WrapperValueOption> options = new ArrayList<>();
        for (PromoProduct product : promotable.getProducts())
            options.add(new WrapperValueOption(product.name, product.image == null ? "" : product.image, product.getUnits(), 0));

        return options;
    }

    public static class Promotable {

        private int quantity;
        private List<PromoProduct> products;

        public int getQuantity() {
            return quantity;
        }

        public List<PromoProduct> getProducts() {
            return products;
        }
    }

    public static class PromoProduct {

        private int id;
        private String name;
        private String image;
        private int units;

        public int getId() {
            return id;
        }

        public int getUnits() {
            return units;
        }

        public void setUnits(int units) {
            this.units = units;
        }
    }
}
