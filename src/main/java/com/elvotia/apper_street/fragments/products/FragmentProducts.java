/*
 * Shows a grid of products, or an empty notice, and lets subclasses change the source list, the
 * empty text and the adapter through getProducts, getTextEmpty and initAdapter. setRecyclerView
 * ties these together: it fetches the list, toggles the notice, and only for a non-empty list
 * applies the template's decoration, a grid with its column count and a fresh adapter.
 * refreshViews rebuilds the same way after the free-meat setting changes, and destroyObjects
 * detaches the adapter shortly after the view is destroyed.
 */
package com.elvotia.apper_street.fragments.products;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvotia.apper_street.adapters.ProductsAdapter;
import com.elvotia.apper_street.appearance.CommonItemDecoration;
import com.elvotia.apper_street.dialogs.DialogFragmentTutorial;
import com.elvotia.apper_street.dialogs.DialogFragmentTutorial_;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.Products;
import com.elvotia.apper_street.services.Tutorial;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Products of the current category of Products, or a notice when there are none.
 */
@EFragment
public class FragmentProducts extends FragmentBaseCategoriesProducts
{
	/**
	 * The tutorial of the product lists in the configuration.
	 */
	protected static final int TUTORIAL_PRODUCTS = 1;

	@IntegerRes protected int text_ga_screen_list_products;
	@IntegerRes protected int text_products_empty;

	@Bean protected ProductsAdapter adapter;
	@Bean protected Products products;
	@Bean protected Tutorial tutorial;

	@ViewById protected RecyclerView rv_products;
	@ViewById protected View vg_root_no_records;
	@ViewById protected TextView tv_text;

	@AfterViews @Override protected void initViews()
	{
		super.initViews();
		setRecyclerView();
	}

	/**
	 * Once per view: the tutorial, unless the customer asked not to see it again.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Both checks must pass: the setting allows the tutorial and the configuration holds at
		// least one entry for this id, so no empty tutorial dialog is opened.
		if (tutorial.showTutorial(getContext(), TUTORIAL_PRODUCTS) && !tutorial.getAll(TUTORIAL_PRODUCTS).isEmpty()) {
			DialogFragmentTutorial dialogTutorial = new DialogFragmentTutorial_();
			dialogTutorial.bind(TUTORIAL_PRODUCTS);
			dialogTutorial.show(getChildFragmentManager(), "tutorial");
		}
	}

	@Override protected void refreshViews(boolean isFreeMeat)
	{
		// The flag is stored on the customer before the list is rebuilt, so anything read during
		// the rebuild sees the new value.
		currentCustomer.setIsFreeMeatActive(isFreeMeat);
		updateIconToolbarDependOnChooseCustomer();
		setRecyclerView();
	}

	@Override protected String getTitleToolbar()
	{
		return products.getCurrentCategory().getName();
	}

	@Override protected String getScreenNameForGoogleAnalytics()
	{
		return appearance.getTextGoogleAnalyticsById(text_ga_screen_list_products);
	}

	protected List<Product> getProducts()
	{
		return products.getAllByCategory(getContext());
	}

	protected int getTextEmpty()
	{
		return text_products_empty;
	}

	protected ProductsAdapter initAdapter(List<Product> list)
	{
		return adapter.init(getContext(), getChildFragmentManager(), list);
	}

	/**
	 * Runs more than once per view (initViews is called twice, refreshViews later), so the shared
	 * decoration is removed before it is added again.
	 */
	private void setRecyclerView()
	{
		if (rv_products == null) return;
		List<Product> list = getProducts();
		// On an empty list the notice is shown and the early return leaves the old adapter and
		// decoration in place, since the list view is hidden anyway.
		showEmpty(list.isEmpty());
		if (list.isEmpty()) return;

		CommonItemDecoration itemDecoration = appearance.getTemplate().fragmentProductsItemDecoration();
		rv_products.removeItemDecoration(itemDecoration);
		rv_products.addItemDecoration(itemDecoration);
		// The column count comes from the decoration, so grid and spacing agree.
		rv_products.setLayoutManager(new GridLayoutManager(app, itemDecoration.getNumberColumns()));
		rv_products.setAdapter(initAdapter(list));
	}

	protected void showEmpty(boolean empty)
	{
		// Assumes all three views are bound; showEmpty is reached only after rv_products was
		// checked non-null, here or in the favourites listener.
		vg_root_no_records.setVisibility(empty ? View.VISIBLE : View.GONE);
		rv_products.setVisibility(empty ? View.GONE : View.VISIBLE);
		if (empty) tv_text.setText(appearance.getTextById(getTextEmpty()));
	}

	@Override public void onDestroyView()
	{
		super.onDestroyView();
		destroyObjects();
	}

	@UiThread(delay = 500) protected void destroyObjects()
	{
		// Null means the cleanup already ran or no view was bound; clearing the adapter detaches
		// it from the list before the field is dropped.
		if (rv_products != null) {
			rv_products.removeAllViews();
			rv_products.setAdapter(null);
			rv_products = null;
		}
	}
}
