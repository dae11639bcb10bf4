/*
 * Lets the user pick one recipe from a selector and shows its picture pager and its texts.
 * initViews fills the selector with the recipe names and shows the first recipe; each later pick
 * passes its position back to getAll() to fetch the same recipe and redraw through setUpRecipe,
 * which swaps the pager content and sets each text field.
 */
package com.elvotia.apper_street.fragments.recipes;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotia.apper_street.adapters.RecipeImagesPageAdapter;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Recipe;
import com.elvotia.apper_street.services.Recipes;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Recipes: one is picked in the selector, then its images and texts are shown.
 */
@EFragment
public class FragmentRecipes extends FragmentBase
{
    @IntegerRes protected int text_choose_recipe;
    @IntegerRes protected int text_uds;
    @IntegerRes protected int text_ga_screen_recipes;

    @Bean protected Recipes recipes;
    @Bean protected RecipeImagesPageAdapter imagesAdapter;

    @ViewById protected ExclusiveOptionView eov_recipes;
    @ViewById protected ViewPager vp_images;
    @ViewById protected CirclePageIndicator pi_images;
    @ViewById protected TextView tv_name;
    @ViewById protected TextView tv_time;
    @ViewById protected TextView tv_cals;
    @ViewById protected TextView tv_ingredients;
    @ViewById protected TextView tv_preparation;
    @ViewById protected TextView tv_preparation_desc;
    @ViewById protected TextView tv_ingredients_desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return appearance.getTemplate().fragmentRecipes();
    }

    /**
     * The selector lists the recipes in the order of getAll(), and the first one is shown at start.
     */
    @AfterViews
    protected void initViews()
    {
        List<String> names = new ArrayList<>();
        // Position i in the selector is recipe i of getAll(), which the listener relies on when it
        // maps a pick back to a recipe.
        for (Recipe recipe : recipes.getAll()) names.add(recipe.getName());
        eov_recipes.bindValues(appearance.getTextById(text_choose_recipe), names, 0, new ExclusiveOptionView.ValueListener()
        {
            @Override
            public void onSelected(View view, int position, String nameValue)
            {
                setUpRecipe(recipes.getAll().get(position));
                eov_recipes.centerItemIfEndsVisibleItemsAreClicked();
            }
        });
        // Needs at least one recipe; with an empty list get(0) throws.
        setUpRecipe(recipes.getAll().get(0));
    }

    protected void setUpRecipe(Recipe recipe)
    {
        int nImages = recipe.getImagesUrls().size();
        // The off-screen limit equals the image count, so every page of the recipe stays built
        // while swiping; for example 4 images keep all 4 pages alive.
        vp_images.setOffscreenPageLimit(nImages);
        imagesAdapter.init(recipe);
        // The adapter is set again after init so the pager reloads its pages for the new recipe.
        vp_images.setAdapter(imagesAdapter);
        pi_images.setViewPager(vp_images);
        // The dots show only for more than one image.
        pi_images.setVisibility(nImages > 1 ? View.VISIBLE : View.GONE);

        tv_name.setText(recipe.getName());
        tv_time.setText(recipe.getTime());
        tv_cals.setText(recipe.getCalories());
        tv_ingredients_desc.setText(recipe.getIngredients());
        tv_preparation_desc.setText(recipe.getPreparation());
    }

    @Override
    protected String getScreenNameForGoogleAnalytics()
    {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_recipes);
    }
}
