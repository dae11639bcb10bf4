/*
 * Holds one allergen as parsed; its fields are package-private, so subclasses copy them directly.
 */
package com.elvotia.apper_street.models;

/**
 * JSON: {id, name, image}.
 */
public class Allergen {

    int id;
    String name;
    String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return image;
    }
}
