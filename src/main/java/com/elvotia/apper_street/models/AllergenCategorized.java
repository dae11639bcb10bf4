package com.elvotia.apper_street.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a product's allergen list, built here, not received. A row without a name is a header
 * that names the section and the ingredient whose allergens follow it.
 */
public class AllergenCategorized extends Allergen {

    private String section;
    private String ingredient;

    private AllergenCategorized(String section, String ingredient, Allergen allergen) {
        this.section = section;
        this.ingredient = ingredient;
        if (allergen != null) {
            id = allergen.id;
            name = allergen.name;
            image = allergen.image;
        }
    }

    public String getSection() {
        return section;
    }

    public String getIngredient() {
        return ingredient;
    }

    /**
     * The product's own allergens first, then, for each section value that has allergens, a
     * header (section name, value name) followed by those allergens.
     */
    public static List<AllergenCategorized> getAllergens(Product product) {
        List<AllergenCategorized> rows = new ArrayList<>();
        if (product.getAllergens() != null)
            for (Allergen allergen : product.getAllergens())
                rows.add(new AllergenCategorized(null, null, allergen));

        if (product.getSections() != null)
            for (Product.Section section : product.getSections()) {
                if (section.getValues() == null) continue;
                for (Product.Section.Value value : section.getValues()) {
                    if (value.getAllergens() == null || value.getAllergens().isEmpty()) continue;
                    rows.add(new AllergenCategorized(section.getName(), value.getName(), null));
                    for (Allergen allergen : value.getAllergens())
                        rows.add(new AllergenCategorized(section.getName(), value.getName(), allergen));
                }
            }
        return rows;
    }
}
