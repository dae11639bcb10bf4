/*
 * Checks that Products keeps its current category in Persistence, so separate Products objects
 * share it. Each helper call builds a bean by hand and injects only the Persistence singleton. The
 * category is written through one instance and read back through another, with its nested product
 * list intact after the round trip.
 */
package com.elvotia.apper_street.services;

import android.app.Application;

import com.elvotia.apper_street.models.Category;
import com.elvotia.apper_street.utilities.Persistence_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The current category is kept on disk through Persistence, so a new Products (as after a
 * restart) reads back what the last one chose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistenceTest {

    private Products newProducts() {
        Products products = new Products();
        // The field is assigned directly, in place of the injection the generated bean would do.
        products.persistence = Persistence_.getInstance_(RuntimeEnvironment.getApplication());
        return products;
    }

    @Test
    public void currentCategoryOutlivesTheBeanThatChoseIt() {
        // With nothing stored yet, the current category reads back as null.
        assertNull(newProducts().getCurrentCategory());

        newProducts().setCurrentCategory(new Gson().fromJson(
                "{\"id\":7,\"name\":\"Pizzas\",\"products\":[{\"id\":3,\"name\":\"Margarita\"}]}", Category.class));

        Category read = newProducts().getCurrentCategory();
        assertEquals(7, read.getId());
        assertEquals("Margarita", read.getProducts().get(0).getName());
    }
}
