/*
 * Concrete FragmentProducts that wires its services, its resource ids (including the empty-list
 * text) and its views. Services and ids are filled in onCreate through init_. The root view kept
 * by onCreateView is where views are looked up. After onViewCreated, onViewChanged binds
 * rv_products, vg_root_no_records and tv_text and then calls initViews. View references are
 * dropped in onDestroyView, and the parent's destroyObjects body is delayed by 500 ms on the UI
 * thread.
 */
package com.elvotia.apper_street.fragments.products;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.ProductsAdapter_;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.Tutorial_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProducts_ extends FragmentProducts implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is active only during init_, so the registration in init_
    // targets it; the earlier notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // The parent's onCreate runs only after every injected field is in place.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Gives null whenever no root view is held, such as before onCreateView or after
    // onDestroyView.
    return (contentView_== null? null: (T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // The parent runs first while the views are still referenced; they are released afterwards.
    super.onDestroyView();
    contentView_ = null;
    rv_products = null;
    vg_root_no_records = null;
    tv_text = null;
  }

  private void init_(Bundle savedInstanceState) {
    // getActivity must be non-null here, because the resources and each service come from it.
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    text_yes = resources_.getInteger(R.integer.text_yes);
    text_no = resources_.getInteger(R.integer.text_no);
    text_ga_screen_list_products = resources_.getInteger(R.integer.text_ga_screen_list_products);
    text_products_empty = resources_.getInteger(R.integer.text_products_empty);
    app = ApperApp_.getInstance();
    appearance = Appearance_.getInstance_(getActivity());
    currentCustomer = CurrentCustomer_.getInstance_(getActivity());
    api = Api_.getInstance_(getActivity());
    googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
    system = System_.getInstance_(getActivity());
    customToast = CustomToast_.getInstance_(getActivity());
    adapter = ProductsAdapter_.getInstance_(getActivity());
    products = Products_.getInstance_(getActivity());
    tutorial = Tutorial_.getInstance_(getActivity());
    // Called after all assignments so that the parent's init can use them.
    init();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged now that the root view is in place.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    rv_products = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_products));
    vg_root_no_records = hasViews.internalFindViewById(R.id.vg_root_no_records);
    tv_text = ((TextView) hasViews.internalFindViewById(R.id.tv_text));
    // initViews runs twice, each time through the most derived override, so it must be safe to
    // repeat.
    initViews();
    initViews();
  }

  @Override
  protected void destroyObjects() {
    // Defers the parent's cleanup by 500 ms on the UI thread, using an empty task id.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
       FragmentProducts_.super.destroyObjects();
      }
    }, 500);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentProducts> {

    @Override
    public FragmentProducts build() {
      FragmentProducts_ fragment_ = new FragmentProducts_();
      // The fragment carries the arguments collected by the builder.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
