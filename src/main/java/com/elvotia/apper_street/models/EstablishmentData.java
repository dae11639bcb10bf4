package com.elvotia.apper_street.models;

import java.util.List;

/**
 * Answer of load/banners for the chosen establishment, delivery type and time. JSON:
 * {banners: [Banner], categories: [Category], payment_methods: [PaymentOption],
 * dictionary: [DictionaryLetter], recipes: [Recipe]}.
 */
public class EstablishmentData {

    private List<Banner> banners;
    private List<Category> categories;
    private List<PaymentOption> payment_methods;
    private List<DictionaryLetter> dictionary;
    private List<Recipe> recipes;

    public List<Banner> getBanners() {
        return banners;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<PaymentOption> getPaymentMethods() {
        return payment_methods;
    }

    public List<DictionaryLetter> getDictionary() {
        return dictionary;
    }

    public List<Recipe> getRecipes() {
        return recipes;
    }
}
