/*
 * Represents a category holding products and nested subcategories, plus image settings; only
 * products and subcategories have setters. isFreeMeat answers for the category's direct products.
 */
package com.elvotia.apper_street.models;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Category extends Ephemeral{

    private int id;
    private String name;
    private String image;
    private boolean show_image;

    private List<Product> products;

    private List<Category> subcategories;

    public boolean isShow_image() {
        return show_image;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return image;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<Category> getCategories() {
        return subcategories;
    }

    public void setCategories(List<Category> categories){
        this.subcategories = categories;
    }

    public void setProducts(ArrayList<Product> p){
        this.products = p;
    }

    public int getId() {
        return id;
    }

    /**
     * ORs the flag of each direct product, so one true product is enough. Subcategories are not
     * checked, an empty list gives false, and products must not be null.
     */
    public boolean isFreeMeat(){
        boolean isFreeMeat = false;

        for(Product product : products){
            isFreeMeat = isFreeMeat || product.isFreeMeat();
        }
        return isFreeMeat;
    }
}
