/*
 * Holds a recipe read from JSON; every getter returns its field unchanged, so a key the JSON lacks
 * comes back null.
 */
package com.elvotia.apper_street.models;

import java.util.List;

/**
 * JSON: {name, time, calories, ingredients, preparation, images: ["url", ...]}.
 */
public class Recipe {

    private String name;
    private String time;
    private String calories;
    private String ingredients;
    private String preparation;
    private List<String> images;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getCalories() {
        return calories;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getPreparation() {
        return preparation;
    }

    /**
     * The getter's name differs from the field's: the JSON key is images.
     */
    public List<String> getImagesUrls() {
        return images;
    }
}
