/*
 * Singleton product service that lists products by category and keeps the user's current and
 * previous category and product. That selection lives in a WrapperJSON, loaded lazily from disk
 * through the persistence bean, and every setter writes the whole wrapper back under one file
 * name. getAll flattens the active products of the cached categories and memoizes the result
 * against the categories list it was built from. getAllByCategory either filters the current
 * category for a free-meat mode read from shared preferences or picks the current category's
 * products out of getAll.
 */
package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvotia.apper_street.models.Category;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.utilities.Persistence;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class Products {

    /**
     * File name under which the persistence bean stores the wrapper.
     */
    private static final String FILENAME_JSON_PRODUCTS = "WrapperJSONProducts";

    @Bean protected GlobalCache cache;
    @Bean protected Categories categories;
    @Bean protected CurrentCustomer customer;
    @Bean protected Persistence persistence;

    /**
     * Loaded on first use; all access goes through getSafetyWrapperJSON.
     */
    private WrapperJSON wrapperJSON;
    private List<Product> products;
    /**
     * The categories list that getAll last built from; it is compared by reference to detect a
     * newly downloaded list.
     */
    private List<Category> productsCategories;



    public List<Product> getAllByCategory(Context context) {
        List<Product> validProducts;

        // The mode flag is read from the "closed" preferences file on each call and defaults to
        // false.
        SharedPreferences closedPrefs = context.getSharedPreferences("closed", Context.MODE_PRIVATE);
        boolean isFreeMeatActive = closedPrefs.getBoolean("isFreeMeatActive", false);

        // In free-meat mode only the current category's own products are considered. Inactive
        // products are dropped, and products without sections stay only if flagged as free meat.
        // Products with sections keep only their free-meat values and the sections that still have
        // any, and are dropped if no section remains.
        if (isFreeMeatActive) {
            validProducts = new ArrayList<Product>();
            List<Product> categoryProducts = getSafetyWrapperJSON().currentCategory.getProducts();
            for (Product product : categoryProducts) {
                if (product.isActive()) {
                    if (isFreeMeatActive && !product.hasSections()) {
                        if (product.isFreeMeat()) {
                            validProducts.add(product);
                        }
                    } else if (isFreeMeatActive && product.hasSections()) {
                        // The sections are filtered on a copy, so the category's own product keeps
                        // all of them for when the mode is turned off.
                        product = new Gson().fromJson(new Gson().toJson(product), Product.class);
                        // For example, a copy with sections holding 2 free-meat values out of 3
                        // and 0 out of 2 ends with one section of two values.
                        List<Product.Section> sections = new ArrayList<Product.Section>();
                        for (Product.Section section : product.getSections()) {
                            List<Product.Section.Value> values = new ArrayList<Product.Section.Value>();
                            for (Product.Section.Value value : section.getValues()) {
                                if (value.getFreeMeat()) {
                                    values.add(value);
                                }
                            }
                            section.setValues(values);
                            if (values.size() > 0) {
                                sections.add(section);
                            }
                        }
                        product.setSections(sections);
                        if (sections.size() > 0) {
                            validProducts.add(product);
                        }
                    } else {
                        validProducts.add(product);
                    }
                }
            }
        } else {
            // Otherwise the products of getAll whose category id equals the current category's are
            // taken, so inactive products and categories are excluded; if none match, the current
            // category's own product list is returned with no active check.
            Category currentCat = getCurrentCategory();
            validProducts = new ArrayList<Product>();
            for (Product product : getAll()) {
                if (product.getCategoryId() == getCurrentCategory().getId()) {
                    validProducts.add(product);
                }
            }
            if (validProducts.size() == 0) {
                validProducts = currentCat.getProducts();
            }
        }
        return validProducts;
    }


    public List<Product> getAll() {
        // Built once per download of the categories and reused until the next one replaces them.
        if(products != null && productsCategories == cache.getCategories()) return products; // Be careful with cache. Maybe we don't want to restore the products when we alter them

        // The LinkedHashSet drops a product repeated across categories, using Product's equals,
        // and keeps first-seen order.
        Set<Product> products = new LinkedHashSet<>();
        for(Category category : cache.getCategories()) {
            // A category with subcategories contributes only the products of its active
            // subcategories, one level down; its own active flag and products are not read in that
            // branch.
            if(category.getCategories().size() == 0) {
                if(category.isActive())
                    for(Product product : category.getProducts())
                        if(product.isActive())
                            products.add(product);
            } else {
                for(Category cat : category.getCategories())
                    if(cat.isActive())
                        for(Product product : cat.getProducts())
                            if(product.isActive())
                                products.add(product);
            }
        }
        // The reference is recorded so later calls reuse the list until the cache holds a
        // different categories object.
        productsCategories = cache.getCategories();
        return this.products = new ArrayList<>(products);
    }

    public Category getCurrentCategory() {
        return getSafetyWrapperJSON().currentCategory;
    }

    /**
     * Like the other setters, this changes one field and then writes the whole wrapper, with all
     * its selections, to disk.
     */
    public void setCurrentCategory(Category category) {
        getSafetyWrapperJSON().currentCategory = category;
        persistence.JSONToDisk(getSafetyWrapperJSON(), FILENAME_JSON_PRODUCTS);
    }

    /**
     * Resolves the id against categories.getAll() and stores whatever getCategory returns for it.
     */
    public void setCurrentCategory(int categoryId) {
        Category category = categories.getCategory(categories.getAll(), categoryId);
        setCurrentCategory(category);
    }

    public Category getPreviousCategory() {
        return getSafetyWrapperJSON().previousCategory;
    }

    public void setPreviousCategory(Category category) {
        getSafetyWrapperJSON().previousCategory = category;
        persistence.JSONToDisk(getSafetyWrapperJSON(), FILENAME_JSON_PRODUCTS);
    }

    public void setCurrentProduct (Product product) {
        getSafetyWrapperJSON().currentProduct = product;
        persistence.JSONToDisk(getSafetyWrapperJSON(), FILENAME_JSON_PRODUCTS);
    }

    public Product getCurrentProduct() {
        return getSafetyWrapperJSON().currentProduct;
    }

    public Product getPreviousProduct() {
        return getSafetyWrapperJSON().previousProduct;
    }

    public void setPreviousProduct(Product product) {
        getSafetyWrapperJSON().previousProduct = product;
        persistence.JSONToDisk(getSafetyWrapperJSON(), FILENAME_JSON_PRODUCTS);
    }


    /**
     * Never returns null: it uses the in-memory wrapper first, then one read from disk, then a new
     * empty wrapper, which is kept so later calls reuse it.
     */
    private WrapperJSON getSafetyWrapperJSON() {
        wrapperJSON =
                wrapperJSON != null
                ? wrapperJSON
                : (WrapperJSON) persistence.JSONFromDisk(WrapperJSON.class, FILENAME_JSON_PRODUCTS);
        return wrapperJSON == null
                ? wrapperJSON = new WrapperJSON()
                : wrapperJSON;
    }

    /**
     * Holder of the persisted selection state, written and read as a whole by the persistence
     * bean.
     */
    class WrapperJSON {
        private Product currentProduct;
        private Product previousProduct;
        private Category currentCategory; //Keep product's category
        private Category previousCategory;
        private String template;
    }
}
