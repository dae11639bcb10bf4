/*
 * Shows a product whose options are chosen in sections and builds a ProductCart from the user's
 * picks before adding it to the shopping cart. onActivityCreated creates a fresh ProductCart for
 * currentProduct, sets up the sections adapter in a grid, and applies any preselected values from
 * setSelection before the adapter is attached. Adapter callbacks and the
 * add*SectionValueToProductCart methods change the cart and redraw the price using the
 * establishment's VAT setting. The add button validates required sections, can warn about empty
 * ones, then adds; when an existing entry is being edited, the new cart replaces it. Back press
 * restores the previous product and category.
 */
package com.elvotia.apper_street.fragments.products.product;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvotia.apper_street.adapters.ProductSectionsAdapter;
import com.elvotia.apper_street.appearance.CommonItemDecoration;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.fragments.OnBackPressListener;
import com.elvotia.apper_street.fragments.credentials.FragmentLogin_;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;

@EFragment
public class FragmentProductWithSections extends FragmentProduct implements OnBackPressListener {

	/**
	 * Preselected section values to restore; null when there are none, and trimmed as the user
	 * overrides exclusive sections.
	 */
	List<ProductCart.SelectedValueSection> values;
	boolean editing = false;

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	@Bean protected ProductSectionsAdapter productSectionsAdapter;

	@ViewById protected BindTextView tv_add_product;

	@IntegerRes protected int text_non_connected_user;
	@IntegerRes protected int text_validation_empty;
	@IntegerRes protected int text_section_units_validation;
	@IntegerRes protected int text_sections_uncompleted;
	@IntegerRes protected int text_ga_screen_detail_product_with_sections;

	private ProductCart currentProductCart;
	/**
	 * The cart entry being edited; while non-null the button gets a different label and adding
	 * replaces this entry, after which it is cleared.
	 */
	private ProductCart editedProductCart;
	/**
	 * Static, so shared by every instance; when true, adding skips all section validation.
	 */
	public static boolean active_hack_test_validation = false;

	/**
	 * Of these three assignments, only editedProductCart outlasts view setup: initViews reloads
	 * currentProduct from the Products bean and initProductCart replaces currentProductCart.
	 */
	public void setProductCart(ProductCart productCart) {
		editedProductCart = productCart;
		currentProduct = productCart.getProduct();
		currentProductCart = productCart;
	}

	/**
	 * Call after setProductCart: editedProductCart is copied from currentProductCart, which is
	 * still null if setProductCart has not run yet.
	 */
	public void setSelection (List<ProductCart.SelectedValueSection> values) {
		this.values = values;
		editedProductCart = currentProductCart;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the layout with images when product images are enabled, otherwise the Photophobic
		// variant.
		return appearance.getBehaviour().isShowImagesProducts() ?
			inflater.inflate(appearance.getTemplate().getIdResourceFragmentProductWithSections(), container, false) :
			inflater.inflate(appearance.getTemplate().getIdResourceFragmentPhotophobicProductWithSections(), container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fresh cart must exist before setRecyclerView, which applies the preselection to it
		// and hands it to the adapter.
		initProductCart();
		setRecyclerView();
		Product.resetMultiplier();
		if (editedProductCart != null) {
			// The button label differs when an existing entry is being edited.
			tv_add_product.setText(appearance.getTextById(254));
		} else  {
			tv_add_product.setText(appearance.getTextById(7));
		}

	}

	public void initProductCart() {
		// A new cart on every call, so this also resets all choices when initProductCart runs
		// again after an add.
		currentProductCart = new ProductCart();
		currentProductCart.setProduct(currentProduct);
		Establishment est = app.getShoppingCart().getCurrentEstablishmentSelected();
		tv_price.setText(appearance.getFormattedPrice(currentProductCart.getPriceAllUnits(est.isPrice_iva())));
		if (tv_units != null) {
			if (TextUtils.isEmpty(currentProduct.getUnits()) || currentProduct.getUnits().equals("0")) {
				tv_units.setVisibility(View.GONE);
			} else {
				String uds = appearance.getTextById(text_uds);
				tv_units.setText(currentProduct.getUnits() + " " + uds);
				tv_units.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setRecyclerView() {
		CommonItemDecoration itemDecoration = appearance.getTemplate().fragmentProductSectionsDecoration();
		recycler_view.addItemDecoration(itemDecoration);
		recycler_view.setLayoutManager(new GridLayoutManager(app, itemDecoration.getNumberColumns()));
		recycler_view.setHasFixedSize(true);
		recycler_view.setNestedScrollingEnabled(true);
		// Scrolls back to the first item 200 ms later, through a Handler on the calling thread.
		new Handler().postDelayed(new Runnable() { @Override public void run() { recycler_view.scrollToPosition(0); } }, 200);

		productSectionsAdapter.setPreselection(values);

		productSectionsAdapter.setExclusiveListener(new ProductSectionsAdapter.ExclusiveListener() {
			// A multiplier change only reprices and redraws; the cart's selections are left as
			// they are.
			@Override public void onMultiplierSelected() {
				Establishment est = app.getShoppingCart().getCurrentEstablishmentSelected();
				tv_price.setText(appearance.getFormattedPrice(currentProductCart.getPriceAllUnits(est.isPrice_iva())));
				productSectionsAdapter.notifyDataSetChanged();
			}

			// Replaces whatever the section held with this one item at quantity 1 and resets its
			// extra price; the price label is not updated in this path.
			@Override public void onItemSelected(final int idSection, Product.Section.Typeable.Item value) {
				currentProductCart.removeAllSelectedValuesForOneSection(idSection);
				currentProductCart.addSelectedValueToSection(idSection, value, 1);
				currentProductCart.resetPriceExtraCalculated(idSection, value);
				productSectionsAdapter.notifyDataSetChanged();
			}
		});

		// Apply the preselected values to the product cart
		if (values != null) {
			// The preselected values replace what setProduct gave their sections (the single-choice
			// defaults).
			for(ProductCart.SelectedValueSection v : values) {
				// All removals run before any addition so that several preselected values for the
				// same section all survive; removing inside the adding loop would drop the earlier
				// ones.
				currentProductCart.removeAllSelectedValuesForOneSection(v.getIdSection());
			}
			for(ProductCart.SelectedValueSection v : values) {
				currentProductCart.addSelectedValueToSection(v.getIdSection(), v.getValue(), v.getQuantity());
				currentProductCart.resetPriceExtraCalculated(v.getIdSection(), v.getValue());
				Establishment est = app.getShoppingCart().getCurrentEstablishmentSelected();
				tv_price.setText(appearance.getFormattedPrice(currentProductCart.getPriceAllUnits(est.isPrice_iva())));
			}
		}
		// The adapter receives the cart only after the preselection has been applied, and then
		// every section's extra price is reset.
		recycler_view.setAdapter(productSectionsAdapter.init(this, currentProductCart));
		currentProductCart.resetPriceExtraCalculated();
	}

	/**
	 * With a preselection, for example values in sections 1 and 2 and a choice in section 1:
	 * values becomes [2], section 1 gets the new value with quantity 1, and what the cart holds
	 * for section 2 (the preselection as the user may have changed it) stays as it is.
	 */
	public void addExclusiveSectionValueToProductCart(Product.Section section,Product.Section.Value value) {
		// First remove sections if they it is inside values
		if(values != null ) {
			List<ProductCart.SelectedValueSection> newValues = new ArrayList<>();
			for (ProductCart.SelectedValueSection v : values) {
				if (v.getIdSection() != section.getId()) {
					newValues.add(v);
				}
			}
			values = newValues;
			productSectionsAdapter.setPreselection(newValues);
			productSectionsAdapter.notifyDataSetChanged();

		}
		// Exclusive means one value per section: the old value is removed and the new one is added
		// with quantity 1.
		currentProductCart.removeAllSelectedValuesForOneSection(section.getId());
		currentProductCart.addSelectedValueToSection(section.getId(), value, 1);
		Establishment est = app.getShoppingCart().getCurrentEstablishmentSelected();
		tv_price.setText(appearance.getFormattedPrice(currentProductCart.getPriceAllUnits(est.isPrice_iva())));
	}

	/**
	 * Same steps as the Value overload, for typeable items; unlike the adapter's onItemSelected,
	 * it redraws the price but does not reset the extra price.
	 */
	public void addExclusiveSectionValueToProductCart(Product.Section section, Product.Section.Typeable.Item value) {
		// First remove sections if they it is inside values
		if(values != null ) {
			List<ProductCart.SelectedValueSection> newValues = new ArrayList<>();
			for (ProductCart.SelectedValueSection v : values) {
				if (v.getIdSection() != section.getId()) {
					newValues.add(v);
				}
			}
			values = newValues;
			productSectionsAdapter.setPreselection(newValues);
			productSectionsAdapter.notifyDataSetChanged();

		}
		currentProductCart.removeAllSelectedValuesForOneSection(section.getId());
		currentProductCart.addSelectedValueToSection(section.getId(), value, 1);
		Establishment est = app.getShoppingCart().getCurrentEstablishmentSelected();
		tv_price.setText(appearance.getFormattedPrice(currentProductCart.getPriceAllUnits(est.isPrice_iva())));

	}

	public void addInclusiveSectionValueToProductCart(Product.Section section, Product.Section.Typeable.Item value, boolean checked) {
		// Unchecking passes quantity 0 instead of removing the value from the section.
		currentProductCart.addSelectedValueToSection(section.getId(), value, checked ? 1 : 0);
		Establishment est = app.getShoppingCart().getCurrentEstablishmentSelected();
		tv_price.setText(appearance.getFormattedPrice(currentProductCart.getPriceAllUnits(est.isPrice_iva())));
	}

	public void addNumericSectionValueToProductCart(Product.Section section, Product.Section.Typeable.Item value, int quantity) {
		// The quantity is passed through unchanged and the price is recomputed with the
		// establishment's VAT setting.
		currentProductCart.addSelectedValueToSection(section.getId(), value, quantity);
		Establishment est = app.getShoppingCart().getCurrentEstablishmentSelected();
		tv_price.setText(appearance.getFormattedPrice(currentProductCart.getPriceAllUnits(est.isPrice_iva())));
	}

	/**
	 * Passes true, so the screen stays open with a fresh cart after adding.
	 */
	@Click protected void rl_add_to_cart() {
		addProductCartToCart(true);
	}

	private void addProductCartToCart(boolean orderAnother) {
		// Validate the selection unless the test hack is active
		if (!active_hack_test_validation) {
			// Getting the first required section without a selection
			Product.Section section = currentProductCart.getSectionWithRequiredUnitsWithoutSelect();
			// If uncompleted section is present then show it
			if (section != null) {
				showDialogValidation(section);
			} else {
				// Otherwise check whether any other section is left empty
				showDialogCheckSectionNotRequiredEmpty(orderAnother);
			}
		} else {
			// If the hack is active add to the shopping cart
			addProductToShoppingCart(orderAnother);
		}
	}

	private void addProductToShoppingCart(boolean orderAnother) {
		// Both branches add the new cart; when editing, the old entry is removed after the new one
		// is added.
		if (editedProductCart != null) {
			cart.addProductWithSectionsAsProductCart(currentProductCart);
			cart.removeProduct(editedProductCart);
		} else cart.addProductWithSectionsAsProductCart(currentProductCart);
		// With false the screen closes through the navigation activity; with true the cart is
		// rebuilt and the existing adapter is re-initialized on it.
		if (!orderAnother) {
			app.getCurrentNavigationActivity().onBackPressed();
		} else {
			initProductCart();
			productSectionsAdapter.init(this, currentProductCart);
			productSectionsAdapter.notifyDataSetChanged();
		}
		// After an edit, the edit state and preselection are cleared so the next add creates a new
		// entry, and an EXPAND event is posted.
		if (editedProductCart != null) {
			editedProductCart = null;
			values = null;
			productSectionsAdapter.setPreselection(values);
			EventBus.getDefault().post(ShoppingCartActions.EXPAND);
		}
	}

	private void showDialogValidation(Product.Section section) {
		// The message is the validation text, a space, then the name of the first incomplete
		// required section.
		String message = appearance.getTextById(text_section_units_validation) + " " + section.getName();
		DialogFragmentSingleChoice dialogFragment = new DialogFragmentSingleChoice_();
		dialogFragment.setMessage(message);
		dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
	}

	protected void showDialogCheckSectionNotRequiredEmpty (final boolean orderAnother) {
		// Example: sections A and B with a value only in A; B triggers the confirm dialog and the
		// loop stops, allSectionsSelected is false, and adding waits for the positive button. With
		// the alert setting off, the product is added at once.
		boolean allSectionsSelected = true;
		if (appearance.getBehaviour().isShowAlertSectionsUncompleted()) {
			for (Product.Section section : currentProductCart.getSections()) {

				boolean selectedAtLeastOne = false;
				for (ProductCart.SelectedValueSection selectedValueSection : currentProductCart.getSelectedValueSections()) {
					if (section.getId() == selectedValueSection.getIdSection()) {
						selectedAtLeastOne = true;
						break;
					}
				}
				allSectionsSelected = allSectionsSelected && selectedAtLeastOne ;

				if (!selectedAtLeastOne) {
					DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
					String message = appearance.getTextById(text_sections_uncompleted);
					dialogFragment.setMessage(message);

					dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
						@Override public void onClickPositiveButton() {
							addProductToShoppingCart(orderAnother);
						}
						@Override public void onClickNegativeButton() {}
					});
					dialogFragment.show(getChildFragmentManager(), "Logout");
					break;
				}
			}
			if (allSectionsSelected) {
				addProductToShoppingCart(orderAnother);
			}
		} else addProductToShoppingCart(orderAnother);
	}

	/**
	 * Checks run in order: empty name, name already used, guest customer; the first two show the
	 * same message, a guest is offered the login screen, and otherwise a short toast is shown.
	 */
	public void addCreation(String name) {
		DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
		if (name.isEmpty()) {
			dialogFragment.setMessage(appearance.getTextById(text_validation_empty));
			dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
		} else if (currentCustomer.exitsNameCreation(name)) {
			dialogFragment.setMessage(appearance.getTextById(text_validation_empty));
			dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
		} else if (!currentCustomer.isLogged()) {
			dialogFragment.setMessage(appearance.getTextById(text_non_connected_user));
			dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
				@Override public void onClickPositiveButton() {
					app.getCurrentNavigationActivity().addFragmentWithDelay(new FragmentLogin_(), true);
				}
				@Override public void onClickNegativeButton() {}
			});
			dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
		} else {
			Toast.makeText(app, "Add!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	@Nullable protected String getScreenNameForGoogleAnalytics() {
		return appearance.getTextGoogleAnalyticsById(text_ga_screen_detail_product_with_sections);
	}

	@Override
	public boolean onBackPressed() {
		// Each previous value is restored only when set, and both are then cleared so a second
		// back press restores nothing.
		if (products.getPreviousProduct() != null) products.setCurrentProduct(products.getPreviousProduct());
		if (products.getPreviousCategory() != null) products.setCurrentCategory(products.getPreviousCategory());
		products.setPreviousProduct(null);
		products.setPreviousCategory(null);
		return true;
	}
}
