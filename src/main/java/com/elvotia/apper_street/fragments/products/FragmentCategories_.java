/*
 * Wires FragmentCategories at run time: onCreate fills its integer resources and singleton beans,
 * onCreateView keeps the inflated root, and onViewCreated fires the notifier, whose callback finds
 * the category list view and runs initViews. internalFindViewById searches only the kept root, so
 * lookups before onCreateView or after onDestroyView return null. destroyObjects is rerouted
 * through a delayed main-thread task, and builder() yields instances of this subclass carrying the
 * builder's arguments.
 */
package com.elvotia.apper_street.fragments.products;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.CategoriesAdapter_;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Categories_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of FragmentCategories that fills the injected beans, resources and
 * views. Create it with new or builder() so this wiring runs.
 */
public final class FragmentCategories_ extends FragmentCategories implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is made current so that init_ registers this object on it;
    // restoring the previous one afterwards leaves any outer notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the beans and resources are already set whenever the
    // parent's onCreate reads them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (contentView_== null? null: (T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the root and the view field after the parent's teardown lets the old view hierarchy
    // be collected and makes later lookups return null.
    contentView_ = null;
    rv_categories = null;
  }

  private void init_(Bundle savedInstanceState) {
    // The activity is attached by the time onCreate runs, so its resources and context are
    // available here.
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    text_yes = resources_.getInteger(R.integer.text_yes);
    text_no = resources_.getInteger(R.integer.text_no);
    text_categories = resources_.getInteger(R.integer.text_categories);
    app = ApperApp_.getInstance();
    appearance = Appearance_.getInstance_(getActivity());
    currentCustomer = CurrentCustomer_.getInstance_(getActivity());
    api = Api_.getInstance_(getActivity());
    googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
    system = System_.getInstance_(getActivity());
    customToast = CustomToast_.getInstance_(getActivity());
    categoriesService = Categories_.getInstance_(getActivity());
    adapter = CategoriesAdapter_.getInstance_(getActivity());
    // init() comes after every field is assigned, so it can rely on all of them.
    init();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The list view is found before initViews runs, so initViews already sees it.
    rv_categories = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_categories));
    initViews();
  }

  @Override
  protected void destroyObjects() {
    // Same timing as @UiThread(delay = 500).
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
       // Runs the parent's cleanup on the main thread, 500 ms after destroyObjects is called.
       FragmentCategories_.super.destroyObjects();
      }
    }, 500);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentCategories> {

    @Override
    public FragmentCategories build() {
      FragmentCategories_ fragment_ = new FragmentCategories_();
      // The builder's arguments become the fragment's arguments, so they survive recreation by the
      // system.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
