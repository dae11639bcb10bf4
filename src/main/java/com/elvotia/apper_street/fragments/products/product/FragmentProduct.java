/*
 * Shows the detail of the product that the Products bean holds as current: name, price,
 * description, units, spicy icon, an image pager, and favorite and allergen controls. initViews
 * runs once the views are bound; it registers the fragment on the EventBus and captures
 * currentProduct. onActivityCreated then fills the views through updateViews, which runs again on
 * each ShoppingCartActions.UPDATE event. The favorite toggle and the allergen dialog both act on
 * that same currentProduct, and subclasses extend the class to add their own behaviour.
 */
package com.elvotia.apper_street.fragments.products.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.ProductImagesPageAdapter;
import com.elvotia.apper_street.dialogs.DialogFragmentAllergens_;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.fragments.products.FragmentBaseCategoriesProducts;
import com.elvotia.apper_street.models.AllergenCategorized;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.Products;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment
public abstract class FragmentProduct extends FragmentBaseCategoriesProducts {

	@ViewById protected View fl_container_pi;
	@ViewById protected ImageView iv_spicy;

	@ViewById protected ViewPager vp_images;
	@ViewById protected CirclePageIndicator pi_images;

	@ViewById(R.id.coordinator_layout) protected CoordinatorLayout coordinator_layout;
	@ViewById(R.id.app_bar_layout) protected AppBarLayout app_bar_layout;

	@ViewById protected TextView tv_name;
	@ViewById protected TextView tv_price;
	@ViewById protected TextView tv_units; // optional
	@ViewById protected TextView tv_description;
	@ViewById protected TextView tv_units_added;
	@ViewById(R.id.vg_favorite) protected View vg_favorite;
	@ViewById(R.id.vg_allergens) protected View vg_allergens;
	@ViewById(R.id.recycler_view) protected RecyclerView recycler_view;

	@DimensionRes(R.dimen._220dp) float heightWithBullets;
	@DimensionRes(R.dimen._200dp) float heightWithoutBullets;
	@DimensionRes(R.dimen._30dp) float marginWithBullets;
	@DimensionRes(R.dimen._10dp) float marginWithoutBullets;

	@IntegerRes protected int text_uds;
	@IntegerRes protected int text_close;
	@IntegerRes protected int text_call;
	@IntegerRes protected int text_call_establishment_asking_allergens;

	@Bean protected ShoppingCart cart;
	@Bean protected Products products;
	@Bean protected ProductImagesPageAdapter imagesAdapter;

	protected Product currentProduct;

	@Override
	@AfterViews
	protected void initViews() {
		// The guard lets initViews run again on the same instance without a second register call,
		// which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

		// Reloads the product from the Products bean, replacing any value assigned before the
		// views were bound; updateViews and both click handlers read this field.
		currentProduct = products.getCurrentProduct();
		// Guests get no favorite control at all; logged customers see it styled by whether this
		// product is already a favorite.
		if (!currentCustomer.isLogged()) {
			vg_favorite.setVisibility(View.GONE);
		} else {
			if (currentCustomer.isThisProductFavorite(currentProduct)) {
				appearance.getTemplate().productItemDoOnMakeFavorite(vg_favorite);
			} else {
				appearance.getTemplate().productItemDoOnUnmakeFavorite(vg_favorite);
			}
		}

		// The allergen control is styled by the product's allergic flag but only shown when the
		// behaviour settings enable allergens.
		appearance.getTemplate().productItemDoOnIsAllergic(currentProduct.isAllergic(), vg_allergens);
		vg_allergens.setVisibility(appearance.getBehaviour().isAllergensActive() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Autofit is attached before updateViews sets the name and price, so the first text
		// already shrinks to fit.
		AutofitHelper.create(tv_name);
		AutofitHelper.create(tv_price);
		updateViews();
	}

	@Override
	protected void refreshViews(boolean isFreeMeat) {
		// Only stores the free-meat flag on the customer and refreshes the toolbar icon; the
		// product views are left untouched.
		currentCustomer.setIsFreeMeatActive(isFreeMeat);
		updateIconToolbarDependOnChooseCustomer();
	}

	@Override
	protected String getTitleToolbar() {
		// The toolbar title is the current category's name, or null when there is no Products bean
		// or no current category.
		if (products != null && products.getCurrentCategory() != null) {
			return products.getCurrentCategory().getName();
		} else {
			return null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		destroyObjects();
	}

	/**
	 * Runs 500 ms after onDestroyView, on the UI thread, and detaches the adapters so the list and
	 * pager drop their item views; the recycler field is also cleared, the pager field is kept.
	 */
	@UiThread(delay = 500)
	protected void destroyObjects() {
		if (recycler_view != null) {
			recycler_view.removeAllViews();
			recycler_view.setAdapter(null);
			recycler_view = null;
		}
		if (vp_images != null) {
			vp_images.removeAllViews();
			vp_images.setAdapter(null);
		}
	}

	@Subscribe
	public void onEvent(ShoppingCartActions action) {
		if (action == ShoppingCartActions.UPDATE) {
			updateViews();
		}
	}

	protected void updateViews() {
		if (appearance.getBehaviour().isShowImagesProducts()) {
			// Example: 3 images shows the bullet container, sizes the pager with the _220dp
			// height, sets the spicy margin to _30dp and keeps 3 pages offscreen; 1 image hides
			// the bullets and uses _200dp and _10dp.
			int nImages = currentProduct.getImagesURL().size();
			fl_container_pi.setVisibility(nImages > 1 ? View.VISIBLE : View.GONE);
			vp_images.getLayoutParams().height = (int) (nImages > 1 ? heightWithBullets : heightWithoutBullets);
			((RelativeLayout.LayoutParams) iv_spicy.getLayoutParams()).bottomMargin = (int) (nImages > 1 ? marginWithBullets : marginWithoutBullets);
			// Zero images still gives a limit of 1.
			vp_images.setOffscreenPageLimit(nImages != 0 ? nImages : 1);
			imagesAdapter.init();
			vp_images.setAdapter(imagesAdapter);
			pi_images.setViewPager(vp_images);
		}

		// tv_units_added is null-checked because not every layout has it.
		if (tv_units_added != null) tv_units_added.setText(cart.getUnitsAddedProduct(currentProduct));
		tv_price.setText(appearance.getFormattedPrice(currentProduct.getPrice()));
		// If the establishment's prices don't include VAT, show the base price instead.
		Establishment establishment = app.getShoppingCart().getCurrentEstablishmentSelected();
		// The VAT-inclusive price set just above is overwritten with the base price when the
		// selected establishment's prices exclude VAT.
		if (!establishment.isPrice_iva()) tv_price.setText(appearance.getFormattedPrice(currentProduct.getBase_price()));

		tv_name.setText(currentProduct.getName());
		tv_description.setText(currentProduct.getDescription());

		// If there are no units, hide tv_units.
		if (tv_units != null) {
			// Both an empty string and "0" hide the units label; otherwise it shows the units
			// followed by the localized suffix, for example "4 uds".
			if (TextUtils.isEmpty(currentProduct.getUnits()) || currentProduct.getUnits().equals("0")) {
				tv_units.setVisibility(View.GONE);
			} else {
				String uds = appearance.getTextById(text_uds);
				tv_units.setText(currentProduct.getUnits() + " " + uds);
				tv_units.setVisibility(View.VISIBLE);
			}
		}

		if (iv_spicy != null) {
			// An empty spicy URL shows the placeholder drawable; a non-empty one loads through
			// Picasso with the same drawable as placeholder.
			if (!currentProduct.getUrlSpicyImage().isEmpty()) {
				Picasso.with(app).load(currentProduct.getUrlSpicyImage()).fit().centerInside().
					placeholder(R.drawable.common_dummy).into(iv_spicy);
			} else {
				iv_spicy.setImageResource(R.drawable.common_dummy);
			}
		}
	}

	@Click
	protected void vg_favorite() {
		// The control is restyled only once the customer service reports success, using the state
		// it returns rather than toggling locally.
		currentCustomer.makeUnmakeFavorite(currentProduct, new CurrentCustomer.FavoriteListener() {
			@Override
			public void onSuccess(boolean isFavorite) {
				if (isFavorite) {
					appearance.getTemplate().productItemDoOnMakeFavorite(vg_favorite);
				} else {
					appearance.getTemplate().productItemDoOnUnmakeFavorite(vg_favorite);
				}
			}
		});
	}

	@Click
	protected void vg_allergens() {
		// Products with sections get a two-button dialog whose positive button phones the
		// establishment through the cart; other products get the categorized allergen list dialog.
		if (currentProduct.hasSections()) {
			DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
			fragment.setMessage(appearance.getTextById(text_call_establishment_asking_allergens));
			fragment.setTextPositiveButton(text_call);
			fragment.setTextNegativeButton(text_close);
			fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
				@Override public void onClickPositiveButton() { cart.launchCallPhoneToEstablishment(getContext()); }
				@Override public void onClickNegativeButton() {}
			});
			fragment.show(getChildFragmentManager(), "tag");
		} else {
			new DialogFragmentAllergens_().bind(AllergenCategorized.getAllergens(currentProduct))
				.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
		}
	}
}
