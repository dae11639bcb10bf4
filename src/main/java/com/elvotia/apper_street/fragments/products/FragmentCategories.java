/*
 * A grid of categories that shows either every category, one root category, or the children of one
 * category, as chosen by categoryId and isRootCategory. setRecyclerView builds the grid once the
 * views exist, and refreshViews rebuilds it when the free-meat flag changes. Both fields survive
 * recreation through the saved-state bundle. destroyObjects releases the grid after the view is
 * destroyed.
 */
package com.elvotia.apper_street.fragments.products;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.CategoriesAdapter;
import com.elvotia.apper_street.appearance.CommonItemDecoration;
import com.elvotia.apper_street.models.Category;
import com.elvotia.apper_street.services.Categories;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentCategories extends FragmentBaseCategoriesProducts
{
	@ViewById protected RecyclerView rv_categories;
	@Bean protected Categories categoriesService;
	@Bean protected CategoriesAdapter adapter;
	@IntegerRes protected int text_categories;
	
	private int categoryId;
	private boolean isRootCategory;
	
	/**
	 * Call this before the views are built, because setRecyclerView reads both fields. They are
	 * plain fields, kept in the saved state so a recreated fragment shows the same category.
	 */
	public void setCategoryId(int value, boolean isRootCategory)
	{
		this.categoryId = value;
		this.isRootCategory = isRootCategory;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Values are restored only on recreation; a new instance keeps whatever setCategoryId set
		// before it was added.
		if (savedInstanceState != null) setCategoryId(savedInstanceState.getInt("categoryId"), savedInstanceState.getBoolean("isRootCategory"));
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("categoryId", categoryId);
		outState.putBoolean("isRootCategory", isRootCategory);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return appearance.getTemplate().fragmentCategories();
	}
	
	@Override protected void refreshViews(boolean isFreeMeat)
	{
		// The flag is set before the redraw so that the toolbar icon and the grid read the new
		// value.
		currentCustomer.setIsFreeMeatActive(isFreeMeat);
		updateIconToolbarDependOnChooseCustomer();
		setRecyclerView();
	}
	
	@Override protected String getTitleToolbar()
	{
		// Returning null stops onResume from overwriting the title that setRecyclerView sets.
		return null;
	}
	
	@AfterViews @Override protected void initViews()
	{
		// The parent call first attaches the vegan-filter button listener, and then the grid is
		// built.
		super.initViews();
		setRecyclerView();
	}
	
	@Override protected String getScreenNameForGoogleAnalytics()
	{
		return appearance.getTextGoogleAnalyticsById(getResources().getInteger(R.integer.text_ga_screen_categories));
	}
	
	private void setRecyclerView()
	{
		// Returns early when the view has been released, for example when a refresh arrives after
		// destroyObjects.
		if (rv_categories == null) return;

		Category category = categoriesService.getCategory(categoriesService.getAll(), categoryId);

		boolean show_image = true;
		// When no category is found, images stay on, so the decoration uses its with-image layout.
		if (category != null) show_image = category.isShow_image();
		CommonItemDecoration itemDecoration = appearance.getTemplate().fragmentCategoriesItemDecoration(show_image);
		// A rebuild replaces the decoration of the previous build.
		while (rv_categories.getItemDecorationCount() > 0) rv_categories.removeItemDecorationAt(0);
		rv_categories.addItemDecoration(itemDecoration);
		// The column count comes from the chosen decoration, so spacing and columns stay in step.
		rv_categories.setLayoutManager(new GridLayoutManager(app, itemDecoration.getNumberColumns()));
		rv_categories.setHasFixedSize(true);

		app.getCurrentNavigationActivity().setTitleToolbar(category == null ? appearance.getTextById(text_categories) : category.getName());

		List<Category> categories;
		// Example with setCategoryId(0, true). If no category has id 0, the grid lists all
		// categories under the text_categories title. If one matches, the grid holds only that
		// category, titled with its name. With the root flag false, the grid would hold that
		// category's subcategories instead.
		if (category == null) categories = categoriesService.getAll();
		else if (isRootCategory) categories = Arrays.asList(category);
		else categories = category.getCategories();
		
		adapter.setContext(getContext());
		adapter.setCategories(categories);
		rv_categories.setAdapter(adapter);
	}

	@Override public void onDestroyView()
	{
		super.onDestroyView();
		// The release happens later; see destroyObjects.
		destroyObjects();
	}
	
	/**
	 * This runs 500 ms later on the UI thread. The null check in setRecyclerView covers calls that
	 * arrive after the release; a view built again in the meantime is left alone.
	 */
	@UiThread(delay = 500) protected void destroyObjects()
	{
		if (rv_categories != null && getView() == null) {
			rv_categories.removeAllViews();
			rv_categories.setAdapter(null);
			rv_categories = null;
		}
	}
	
}
