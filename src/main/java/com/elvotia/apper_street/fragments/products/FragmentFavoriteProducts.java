package com.elvotia.apper_street.fragments.products;

import com.elvotia.apper_street.adapters.ProductsAdapter;
import com.elvotia.apper_street.models.Product;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * The logged customer's favourite products; un-favouriting one removes its row.
 */
@EFragment
public class FragmentFavoriteProducts extends FragmentProducts
{
	@IntegerRes protected int text_favorites;
	@IntegerRes protected int text_no_favorites;

	@Override protected String getTitleToolbar()
	{
		return appearance.getTextById(text_favorites);
	}

	/**
	 * A copy, because the adapter removes the rows of un-favourited products from the list it holds.
	 */
	@Override protected List<Product> getProducts()
	{
		return new ArrayList<>(currentCustomer.getFavoriteProducts());
	}

	@Override protected int getTextEmpty()
	{
		return text_no_favorites;
	}

	@Override protected ProductsAdapter initAdapter(List<Product> list)
	{
		return adapter.init(getContext(), getChildFragmentManager(), list, new ProductsAdapter.Listener()
		{
			@Override public void onEmptyFavorites()
			{
				if (rv_products != null) showEmpty(true);
			}
		});
	}
}
