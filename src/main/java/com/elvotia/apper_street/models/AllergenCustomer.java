package com.elvotia.apper_street.models;

/**
 * An allergen the customer can mark. JSON: {id, name, image, image_selected, selected}.
 */
public class AllergenCustomer extends Allergen {

    private String image_selected;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImageURLSelected() {
        return image_selected;
    }
}
