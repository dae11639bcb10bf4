/*
 * Builds the option list for a product being configured: one row per cart section, bound to an
 * exclusive, inclusive or numeric option view by the section's input type, plus one extra trailing
 * row. init must run first, since it sets the sections and the fragment. Every user choice goes to
 * FragmentProductWithSections to update the cart, and exclusive choices also go to
 * exclusiveListener. setPreselection supplies values that can override a row's starting exclusive
 * selection when it is bound. When an inclusive or numeric view reports its maximum reached, a
 * dialog shows the configured message.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView_;
import com.elvotia.apper_street.custom_views.InclusiveOptionView;
import com.elvotia.apper_street.custom_views.InclusiveOptionView_;
import com.elvotia.apper_street.custom_views.NumericBoxSectionView;
import com.elvotia.apper_street.custom_views.NumericBoxSectionView_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.Product.Section;
import com.elvotia.apper_street.models.Product.Section.Typeable;
import com.elvotia.apper_street.models.Product.Section.Typeable.Item;
import com.elvotia.apper_street.models.Product.Section.Typeable.Item.ItemDetail;
import com.elvotia.apper_street.models.Product.SizeProduct;
import com.elvotia.apper_street.models.Product.ValueInputType;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.models.ProductCart.SelectedValueSection;
import com.elvotia.apper_street.models.WrapperValueOption;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

@EBean
public class ProductSectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * View type of the trailing row after the last section; the other rows use ValueInputType
	 * ordinals.
	 */
	private static final int VIEW_HOLDER_MY_CREATION = 100;

	private FragmentProductWithSections fragmentProduct;
	/**
	 * The cart whose sections, sizes and current selections are shown; set in init.
	 */
	private ProductCart productCart;
	
	/**
	 * Preselected values from setPreselection; while null, exclusive rows start at the cart's own
	 * index.
	 */
	public List<ProductCart.SelectedValueSection> values;
	
	@Bean protected Appearance appearance;
	/**
	 * Indexed by adapter position; every position below sections.size() is a section row.
	 */
	private List<Product.Section> sections;
	@App protected ApperApp app;
	
	/**
	 * Read as an integer resource and passed to appearance.getTextById as the id of the
	 * max-options message.
	 */
	@IntegerRes protected int text_max_options_selected;
	
	public ExclusiveListener exclusiveListener;
	
	private ProductCart editingProductCart;
	/**
	 * Set once sizes are inserted or found already at the front, and never reset, so a reused
	 * instance skips the sizes block.
	 */
	private boolean addedSizes = false;
	
	/**
	 * Receives exclusive choices after the fragment has recorded them in the cart.
	 */
	public interface ExclusiveListener {
		void onItemSelected(int idSection, Item item);
		void onMultiplierSelected();
	}
	
	/**
	 * When sizes exist this calls exclusiveListener, so setExclusiveListener must come first.
	 * Sizes become an exclusive section inserted at index 0 of the cart's own section list, which
	 * is changed in place. The cart's size (the first one for a new cart) is preselected and
	 * reported. addedSizes stops a second insert when init is called again on this instance.
	 */
	public ProductSectionsAdapter init(FragmentProductWithSections aFragmentProduct, ProductCart aProductCart){
		this.fragmentProduct = aFragmentProduct;
		this.productCart = aProductCart;
		this.editingProductCart = this.productCart;
		sections = productCart.getSections();
		
		// Add sizes if they exists
		if(!addedSizes && productCart.getSizes() != null){
			Section s = new Section();
			s.setFeature("Tamaño");
			s.setType(ValueInputType.exclusive);
			// This local list shadows the values field; it gets one Item per size, with id and
			// name copied from that size.
			List<Item> values = new ArrayList<Item>();
			Typeable t = new Typeable();
			t.setId(0);
			t.setMax_quantity(1);
			s.setTypeable(t);
			
			Item i1 = new Item();
			
			// count only tells whether an item was picked yet: the first size is taken, then any
			// size that is the same object as getSizeSelected replaces it. With sizes S, M, L and
			// M selected, i1 goes from S to M.
			int count = 0;
			for (SizeProduct size: productCart.getSizes()){
				Item i = new Item();
				i.setId(size.getId());
				ItemDetail i_det = new ItemDetail();
				i_det.setId(size.getId());
				i_det.setName(size.getName());
				i.setItem(i_det);
				values.add(i);
				if(count==0 || size == productCart.getSizeSelected()){
					i1 = i;
					count++;
				}
			}
			t.setItems(values);
			
			// A first section with id 0 is treated as a sizes section already in the list, so no
			// second one is inserted.
			if(sections != null && sections.size() > 0 && sections.get(0) != null && sections.get(0).getId() == 0){
				addedSizes = true;
			}
			if(!addedSizes){
				sections.add(0, s);
				addedSizes = true;
			}
			// The new section s and i1 are recorded and reported even when the insert was skipped.
			this.fragmentProduct.addExclusiveSectionValueToProductCart(s,i1);
			exclusiveListener.onItemSelected(s.getId(), i1);
		}
		return this;
	}
	
	public void setExclusiveListener(final ExclusiveListener exclusiveListener){
		this.exclusiveListener = exclusiveListener;
	}
	
	public void setPreselection(List<SelectedValueSection> values){
		this.values = values;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// Any viewType that matches none of the ValueInputType ordinals below falls through to the
		// empty layout.
		RecyclerView.ViewHolder viewHolder = null;
		
		if (viewType == ValueInputType.exclusive.ordinal()) {
			// Row views are built with the application context, not the parent's.
			ExclusiveOptionView exclusiveOptionView = ExclusiveOptionView_.build(app);
			viewHolder = new ViewHolderExclusiveSection(exclusiveOptionView);
		} else if (viewType == ValueInputType.inclusive.ordinal()) {
			InclusiveOptionView inclusiveOptionView = InclusiveOptionView_.build(app);
			viewHolder = new ViewHolderInclusiveSection(inclusiveOptionView);
		} else if (viewType == ValueInputType.numeric.ordinal()) {
			NumericBoxSectionView numericBoxSectionView = NumericBoxSectionView_.build(app);
			viewHolder = new ViewHolderNumericSection(numericBoxSectionView);
		} else {
			viewHolder = new ViewHolderEmpty(LayoutInflater.from(app).inflate(R.layout.empty_item_drawer_common, null));
		}
		
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		
		if (viewHolder instanceof ViewHolderExclusiveSection) {
			//exclusive
			
			final Section section = sections.get(position);
			List<WrapperValueOption> wrapperValueOptions = productCart.getWrapperValueOptions(section);
			
			ExclusiveOptionView exclusiveOptionView = ((ViewHolderExclusiveSection) viewHolder).exclusiveOptionView;
			// Index of the item the cart currently has selected in this section; the view shows it
			// unless a preselection overrides it.
			int index = productCart.getCurrentIndexSelectionExclusiveSection(section);
			

			int count = 0;
			ArrayList<SelectedValueSection> valuesSelected = new ArrayList<SelectedValueSection>();
			
			// A preselected value in this section replaces the cart's index with its position among
			// the section's typeable items, which the option list shows. A match on the first item
			// keeps the cart index. count is not reset between entries.
			if(values != null){
				for (SelectedValueSection v : values) {
					if(v != null && v.getIdSection() == section.getId()){
						
						for (Item iValue : section.getTypeable().getItems()) {
							if (v.getValue().getId() == iValue.getId() && count != 0) {
								valuesSelected.add(v);
								index = count;
							}
							count++;
						}
						
					}
				}
			}
			
			exclusiveOptionView.bindWrapperValueOption(section.getName(), wrapperValueOptions, index, new ExclusiveOptionView.ValueListener() {
				@Override
				public void onSelected(View view, int position, String nameValue) {
				// Every section with items forwards the choice, whether or not it has a Value list.
				// The position indexes the typeable items, as in the sizes section built in init.
				if (section.getTypeable() != null) {
					Typeable.Item item = section.getTypeable().getItems().get(position);
					if(section.getId() == 0){
						fragmentProduct.addExclusiveSectionValueToProductCart(section, item);
						exclusiveListener.onItemSelected(section.getId(), item);
					} else {
						fragmentProduct.addExclusiveSectionValueToProductCart(section, item);
						exclusiveListener.onItemSelected(section.getId(), item);
					}
					}
			}
	});

			
			// A template flag decides whether exclusive titles use reversed colours.
			if (appearance.getTemplate().isColorReverseTitleExclusiveSectionOnProductAdapter()) {
				exclusiveOptionView.setColorReverse();
			}
		} else if (viewHolder instanceof ViewHolderInclusiveSection) {
			//inclusive
			
			final Section section = sections.get(position);
			List<WrapperValueOption> wrapperValueOptions = productCart.getWrapperValueOptions(section);
			
			// Inclusive rows take their starting index from the same exclusive-selection lookup on
			// the cart.
			int index = productCart.getCurrentIndexSelectionExclusiveSection(section);
			
			InclusiveOptionView inclusiveOptionView = ((ViewHolderInclusiveSection) viewHolder).inclusiveOptionView;
			// The typeable's Max_quantity goes to the view with the name, options and index;
			// callback positions index the typeable items.
			inclusiveOptionView.bindWrapperValueOption(section.getTypeable().getMax_quantity(), section.getName(), wrapperValueOptions, index, new InclusiveOptionView.ValueListener() {
				@Override
				public void onSelected(View view, int position, String nameValue, boolean checked) {
					Typeable.Item value = section.getTypeable().getItems().get(position);
					fragmentProduct.addInclusiveSectionValueToProductCart(section, value, checked);
				}

				@Override
				public void onMaxOptionsReached() {
					showAlertMaxOptionsReached();
				}
			});
		}  else if (viewHolder instanceof ViewHolderNumericSection) {
			//numeric
			
			final Section section = sections.get(position);
			List<WrapperValueOption> wrapperNumericSections = productCart.getWrapperNumericValueOptions(section);
			
			ViewHolderNumericSection viewholder = (ViewHolderNumericSection) viewHolder;
			NumericBoxSectionView numericBoxSectionView = viewholder.numericBoxSectionView;
			// Numeric rows pass the section's required quantity to the view and report each item's
			// new quantity to the fragment.
			numericBoxSectionView.bind(section.getName(), section.getRequiredQuantity(), wrapperNumericSections, new NumericBoxSectionView.ValueListener() {
				@Override
				public void onSelected(View view, int position, String action, int quantity) {
					Typeable.Item value = section.getTypeable().getItems().get(position);
					fragmentProduct.addNumericSectionValueToProductCart(section, value, quantity);
				}

				@Override
				public void onMaxOptionsReached() {
					showAlertMaxOptionsReached();
				}
			});
		} else if (viewHolder instanceof ViewHolderMyCreationSection) {
			//my creation
			
			 final ViewHolderMyCreationSection viewHolderMyCreationSection = (ViewHolderMyCreationSection) viewHolder;
			 // The name is read when the click happens, so addCreation gets the field's latest
			 // text.
			 viewHolderMyCreationSection.rpv_add_creation.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name = viewHolderMyCreationSection.et_name_creation.getText().toString();
					fragmentProduct.addCreation(name);
				}
			});
		}
		 
	}

	/**
	 * Uses the fragment's child fragment manager, so init must have set fragmentProduct before any
	 * limit is reported.
	 */
	private void showAlertMaxOptionsReached() {
		// show popup alert
		DialogFragmentSingleChoice dialogFragment = new DialogFragmentSingleChoice_();
		dialogFragment.setMessage(appearance.getTextById(text_max_options_selected));
		dialogFragment.show(fragmentProduct.getChildFragmentManager(), "tag");
	}
	
	/**
	 * Each holder casts its view to the type onCreateViewHolder built for it and keeps that typed
	 * reference for binding.
	 */
	static class ViewHolderExclusiveSection extends RecyclerView.ViewHolder {
		
		ExclusiveOptionView exclusiveOptionView;

		public ViewHolderExclusiveSection(View view) {
			super(view);
			exclusiveOptionView = (ExclusiveOptionView) view;
		}

	}
	
	static class ViewHolderInclusiveSection extends RecyclerView.ViewHolder {
		
		InclusiveOptionView inclusiveOptionView;

		public ViewHolderInclusiveSection(View view) {
			super(view);
			inclusiveOptionView = (InclusiveOptionView) view;
		}

	}
	
	static class ViewHolderNumericSection extends RecyclerView.ViewHolder {
		
		NumericBoxSectionView numericBoxSectionView;

		public ViewHolderNumericSection(View view) {
			super(view);
			numericBoxSectionView = (NumericBoxSectionView) view;
		}

	}
	
	/**
	 * Finds the add button and the name field in the row's layout by id.
	 */
	static class ViewHolderMyCreationSection extends RecyclerView.ViewHolder {
		
		View rpv_add_creation;
		EditText et_name_creation;
		
		public ViewHolderMyCreationSection(View view) {
			super(view);
			rpv_add_creation = view.findViewById(R.id.rpv_add_creation);
			et_name_creation =(EditText) view.findViewById(R.id.et_name_creation);
		}

	}
	
	/**
	 * Holds a row that binds nothing.
	 */
	static class ViewHolderEmpty extends RecyclerView.ViewHolder {

		public ViewHolderEmpty(View itemView) {
			super(itemView);
		}
		
	}
	
	@Override
	public int getItemViewType(int position) {
		// The position just past the last section is the trailing row: with 3 sections, positions
		// 0 to 2 are sections and 3 is the trailing row.
		if (position == sections.size()) {
			return VIEW_HOLDER_MY_CREATION;
		} else {
			return sections.get(position).getValueInputType().ordinal();
		}
	}

	@Override
	public int getItemCount() {
		// One more than the section count for the trailing row; sections must be set by init
		// before the list asks.
		return sections.size() + 1;
	}
	
}
