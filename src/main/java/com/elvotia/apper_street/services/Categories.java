package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.Category;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The categories of the chosen establishment, as load/banners sent them.
 */
@EBean
public class Categories {

    @Bean protected GlobalCache cache;

    public List<Category> getAll() {
        return cache.getCategories();
    }

    /**
     * Searches the list and, depth first, their subcategories (null in leaves); null when no category
     * has the id.
     */
    public Category getCategory(List<Category> categories, int id) {
        if (categories == null) return null;
        for (Category category : categories) {
            if (category.getId() == id) return category;
            Category found = getCategory(category.getCategories(), id);
            if (found != null) return found;
        }
        return null;
    }
}
