/*
 * Reads the recipes straight from the shared cache, which gives an empty list until establishment
 * data arrives.
 */
package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.Recipe;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The recipes of the configuration.
 */
@EBean
public class Recipes {

    @Bean protected GlobalCache cache;

    public List<Recipe> getAll() {
        return cache.getRecipes();
    }
}
