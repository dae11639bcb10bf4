/*
 * Holds one banner's texts and image URL; setters let the app replace them, and hasTexts tells
 * whether any text is worth showing.
 */
package com.elvotia.apper_street.models;

/**
 * JSON: {title, description, image, day_name}.
 */
public class Banner {

    private String title;
    private String description;
    private String image;
    private String day_name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String imageUrl) {
        this.image = imageUrl;
    }

    public String getDayName() {
        return day_name;
    }

    /**
     * True when either the title or the description is non-null and non-empty; for example, an
     * empty title with a null description gives false.
     */
    public boolean hasTexts() {
        return (title != null && !title.isEmpty()) || (description != null && !description.isEmpty());
    }
}
