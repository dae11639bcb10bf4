/*
 * Concrete FragmentFavoriteProducts that fills its injected services, integer resource ids and
 * view references, and then runs the view setup. onCreate fills services and ids through init_.
 * onCreateView keeps the root view that later view lookups search. onViewCreated triggers
 * onViewChanged, which binds the views and runs initViews. onDestroyView drops the view
 * references, and destroyObjects runs the parent's cleanup 500 ms later on the UI thread.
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

public final class FragmentFavoriteProducts_ extends FragmentFavoriteProducts implements HasViews, OnViewChangedListener {
  /**
   * Notifier owned by this instance; init_ registers the fragment on it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier is swapped in only while init_ runs, so the listener registration lands on it;
    // the previous notifier is restored afterwards. init_ runs before super.onCreate so that the
    // fields are already set when the parent's onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so binding at those times leaves
    // the fields null.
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
    // The fields are cleared after the parent call so that the parent's onDestroyView still sees
    // the views.
    contentView_ = null;
    rv_products = null;
    vg_root_no_records = null;
    tv_text = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Needs an attached activity, because each service below is fetched with it.
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    text_yes = resources_.getInteger(R.integer.text_yes);
    text_no = resources_.getInteger(R.integer.text_no);
    text_ga_screen_list_products = resources_.getInteger(R.integer.text_ga_screen_list_products);
    text_favorites = resources_.getInteger(R.integer.text_favorites);
    text_no_favorites = resources_.getInteger(R.integer.text_no_favorites);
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
    // Runs last so that the parent's init sees every field set above.
    init();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens here, after the view exists, rather than in onCreateView.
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
    // Called twice, and each call dispatches to the most derived initViews, so that method must
    // tolerate running again.
    initViews();
    initViews();
  }

  @Override
  protected void destroyObjects() {
    // Runs the parent's cleanup on the UI thread 500 ms later, under an empty task id.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
       FragmentFavoriteProducts_.super.destroyObjects();
      }
    }, 500);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentFavoriteProducts> {

    @Override
    public FragmentFavoriteProducts build() {
      // The builder's arguments bundle is attached before the fragment is returned.
      FragmentFavoriteProducts_ fragment_ = new FragmentFavoriteProducts_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
