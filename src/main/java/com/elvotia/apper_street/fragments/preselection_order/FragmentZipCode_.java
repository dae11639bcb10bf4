/*
 * Subclass of FragmentZipCode that fills its fields and wires its views through the
 * AndroidAnnotations API. During onCreate it reads integer resources and fetches service
 * instances. Once the view exists, onViewCreated fires a per-instance notifier, and onViewChanged
 * binds view fields by id, attaches four click handlers and calls initViews. onDestroyView drops
 * every view reference. showHideKeyboard is deferred by one second on the UI thread, and the
 * nested builder creates instances with an argument bundle.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentZipCode_
  extends FragmentZipCode
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the listeners registered while init_ runs, this fragment among them; notifyViewChanged
   * in onViewCreated is what triggers onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view from the superclass's onCreateView; null before creation and after onDestroyView,
   * and in those windows internalFindViewById returns null for every id.
   */
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes this fragment's notifier the current one and hands back the old one,
    // so the registerOnViewChangedListener call inside init_ attaches to this instance's notifier;
    // the previous notifier is put back right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so resource values and services are already set when the
    // base class's onCreate executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked: T is whatever the caller assigns to, so a view of the wrong type at
    // an id fails at the assignment, not here.
    return (contentView_ == null)?null:(T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Views are nulled after the superclass tears down, so the fragment object does not keep the
    // detached hierarchy reachable while it outlives its view.
    super.onDestroyView();
    contentView_ = null;
    vg_zip_root = null;
    vg_zip_code = null;
    vg_addresses = null;
    et_zip_code = null;
    tv_title_info = null;
    tv_code_country = null;
    bt_switch_layout = null;
    tv_alias_address = null;
    bt_load_addresses = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Requires an attached activity; getActivity() is dereferenced directly here and below.
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Each field receives the integer value stored under that resource name, not the resource id
    // itself.
    text_only_takeaway_many_restaurants = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_only_takeaway_many_restaurants);
    text_only_takeaway_one_restaurant = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_only_takeaway_one_restaurant);
    text_conf_order = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_conf_order);
    text_eg = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_eg);
    text_invalid_zip_code = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_invalid_zip_code);
    color_background_id = resources_.getInteger(com.apperstreet.pizzalab.R.integer.color_background_id);
    text_select_country_order = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_select_country_order);
    text_select_zone_zip_code = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_select_zone_zip_code);
    text_other = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_other);
    text_select_address_order = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_select_address_order);
    text_new_postal_code = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_new_postal_code);
    text_load_address = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_load_address);
    text_enter_postal_code = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_enter_postal_code);
    text_your_address = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_your_address);
    // Service fields are filled from each class's getInstance_ factory using the host activity.
    app = ApperApp_.getInstance();
    appearance = Appearance_.getInstance_(getActivity());
    currentCustomer = CurrentCustomer_.getInstance_(getActivity());
    api = Api_.getInstance_(getActivity());
    googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
    system = System_.getInstance_(getActivity());
    shoppingCart = ShoppingCart_.getInstance_(getActivity());
    customToast = CustomToast_.getInstance_(getActivity());
    establishmentService = Establishments_.getInstance_(getActivity());
    establishments = Establishments_.getInstance_(getActivity());
    // init() is called last, once every resource value and service above is in place.
    init();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // contentView_ is already set by onCreateView at this point, so the lookups triggered here can
    // find the views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentZipCode_.FragmentBuilder_ builder() {
    return new FragmentZipCode_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Lookups return null for ids missing from the layout rather than throwing; only the click
    // wiring below guards against null.
    vg_zip_root = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_zip_root);
    vg_zip_code = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_zip_code);
    vg_addresses = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_addresses);
    et_zip_code = ((BindFormEditText) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.et_zip_code));
    tv_title_info = ((TextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_title_info));
    tv_code_country = ((TextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_code_country));
    bt_switch_layout = ((TextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.bt_switch_layout));
    tv_alias_address = ((TextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_alias_address));
    bt_load_addresses = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.bt_load_addresses);
    // This button is held only as a local for its click handler and has no field.
    View view_bt_zip_code_check = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.bt_zip_code_check);
    if (view_bt_zip_code_check!= null) {
      view_bt_zip_code_check.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FragmentZipCode_.this.bt_zip_code_check();
        }

      }
      );
    }
    if (tv_alias_address!= null) {
      tv_alias_address.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FragmentZipCode_.this.tv_alias_address();
        }

      }
      );
    }
    if (bt_load_addresses!= null) {
      bt_load_addresses.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FragmentZipCode_.this.bt_load_addresses();
        }

      }
      );
    }
    if (bt_switch_layout!= null) {
      bt_switch_layout.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FragmentZipCode_.this.bt_switch_layout();
        }

      }
      );
    }
    // initViews runs only after every field and click handler above has been assigned.
    initViews();
  }

  @Override
  protected void showHideKeyboard() {
    // Posts the superclass behaviour to the UI thread after 1000 ms instead of running it now, so
    // the caller returns before the keyboard state changes.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FragmentZipCode_.super.showHideKeyboard();
      }

    }
    , 1000L);
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentZipCode_.FragmentBuilder_, FragmentZipCode>
  {


    @Override
    public FragmentZipCode build() {
      // Always instantiates this subclass so that init_ and view binding take place; args is the
      // Bundle accumulated through the FragmentBuilder methods.
      FragmentZipCode_ fragment_ = new FragmentZipCode_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
