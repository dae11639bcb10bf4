package com.elvotia.apper_street.fragments.products.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.adapters.ProductsRelatedAdapter;
import com.elvotia.apper_street.appearance.CommonItemDecoration;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Detail screen for products without sections: units are added or taken off the cart directly, and
 * related products are listed below.
 */
@EFragment
public class FragmentProductWithoutSections extends FragmentProduct {

	@IntegerRes protected int text_ga_screen_detail_product_without_sections;

	@Bean protected ProductsRelatedAdapter productsRelatedAdapter;

	/**
	 * Editing a cart line of this product; the cart line itself is changed with the unit buttons.
	 */
	public void setProductCart(ProductCart productCart) {
		currentProduct = productCart.getProduct();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(appearance.getTemplate().getIdResourceFragmentProductWithoutSections(), container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CommonItemDecoration itemDecoration = appearance.getTemplate().fragmentProductsRelatedItemDecoration();
		recycler_view.addItemDecoration(itemDecoration);
		recycler_view.setLayoutManager(new GridLayoutManager(app, itemDecoration.getNumberColumns()));
		recycler_view.setAdapter(productsRelatedAdapter.init(this));
	}

	@Click
	protected void rpv_plus_unit() {
		cart.addProductOrIncrementUnitsByOne(currentProduct);
	}

	@Click
	protected void rpv_minus_unit() {
		cart.removeProductOrReduceUnitsByOne(currentProduct);
	}

	/**
	 * A related product with sections or sizes opens its own screen, which restores this product and
	 * category on back. Any other one takes this screen's place.
	 */
	public void changeProductFromRelatedProduct(Product product) {
		if (product.hasSections() || (product.getSizes() != null && product.getSizes().size() > 0)) {
			products.setPreviousProduct(currentProduct);
			products.setPreviousCategory(products.getCurrentCategory());
			products.setCurrentProduct(product);
			products.setCurrentCategory(product.getCategoryId());
			app.getCurrentNavigationActivity().addFragmentWithDelay(new FragmentProductWithSections_(), true);
		} else {
			products.setCurrentProduct(product);
			initViews();
			updateViews();
			recycler_view.setAdapter(productsRelatedAdapter.init(this));
		}
	}

	@Override
	@Nullable protected String getScreenNameForGoogleAnalytics() {
		return appearance.getTextGoogleAnalyticsById(text_ga_screen_detail_product_without_sections);
	}
}
