/*
 * Subclass of NewFragmentEstablishments that fills its annotated fields and runs its delayed
 * selection on the UI thread. onCreate swaps in a per-instance OnViewChangedNotifier while init_
 * reads the text_to and color_background_id integers and fetches the services, the adapter and the
 * order builder. onViewCreated then fires that notifier, so onViewChanged binds the view fields by
 * id and calls initViews. onDestroyView clears every view reference, and the nested builder
 * produces instances carrying an argument bundle.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotia.apper_street.adapters.EstablishmentsPreselectionOrderPageAdapter_;
import com.elvotia.apper_street.bind_views.views_group.BindLinearLayout;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewFragmentEstablishments_
    extends NewFragmentEstablishments
    implements HasViews,
    OnViewChangedListener {
  /**
   * Receives the registration made in init_; notified once in onViewCreated, which leads to
   * onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root returned by the parent's onCreateView; while it is null, internalFindViewById returns
   * null for every id.
   */
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier is current only for the duration of init_ and super.onCreate, and the caller's
    // notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so appearance, adapter and the other services exist before any
    // base-class code uses them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    // The unchecked cast defers any type mismatch to the caller's assignment.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Only the view fields bound in onViewChanged are cleared, after the parent has finished its
    // own teardown.
    super.onDestroyView();
    contentView_ = null;
    vg_establishments = null;
    tv_distance_container = null;
    vg_delivery_takeaway = null;
    vg_previous_establishment = null;
    vg_next_establishment = null;
    vp_establishments = null;
    pi_establishments = null;
    tv_distance = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Needs the fragment to be attached, because getActivity() is dereferenced directly.
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    color_background_id = resources_.getInteger(com.apperstreet.pizzalab.R.integer.color_background_id);
    text_to = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_to);
    app = ApperApp_.getInstance();
    appearance = Appearance_.getInstance_(getActivity());
    currentCustomer = CurrentCustomer_.getInstance_(getActivity());
    api = Api_.getInstance_(getActivity());
    googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
    system = System_.getInstance_(getActivity());
    shoppingCart = ShoppingCart_.getInstance_(getActivity());
    customToast = CustomToast_.getInstance_(getActivity());
    establishmentService = Establishments_.getInstance_(getActivity());
    // The adapter and the order builder come from their own getInstance_ factories, created with
    // the host activity.
    adapter = EstablishmentsPreselectionOrderPageAdapter_.getInstance_(getActivity());
    newPreselectionOrderBuilder = NewPreselectionOrderBuilder_.getInstance_(getActivity());
    // init() runs after every resource value and bean above is assigned.
    init();
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // contentView_ was set in onCreateView, so the lookups in onViewChanged can succeed from here
    // on.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static NewFragmentEstablishments_.FragmentBuilder_ builder() {
    return new NewFragmentEstablishments_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Unlike the zip-code fragment, no null checks are made; initViews, called at the end,
    // dereferences vg_previous_establishment, vp_establishments and the others directly, so the
    // template layout has to contain each of these ids.
    vg_establishments = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_establishments);
    tv_distance_container = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_distance_container);
    vg_delivery_takeaway = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_delivery_takeaway);
    vg_previous_establishment = (BindLinearLayout) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_previous_establishment);
    vg_next_establishment = (BindLinearLayout) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_next_establishment);
    vp_establishments = (ViewPager) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vp_establishments);
    pi_establishments = (CirclePageIndicator) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.pi_establishments);
    tv_distance = (TextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_distance);
    initViews();
  }

  @Override
  protected void selectEstablishmentForAndCenterMapToItWithDelay(final Establishment establishment, final boolean animate) {
    // Posts the parent's method to the UI thread 500 ms later, matching its @UiThread(delay = 500)
    // annotation; this call returns at once, and the final parameters let the Runnable capture the
    // arguments.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        NewFragmentEstablishments_.super.selectEstablishmentForAndCenterMapToItWithDelay(establishment, animate);
      }
    }, 500L);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<NewFragmentEstablishments_.FragmentBuilder_, NewFragmentEstablishments> {
    @Override
    public NewFragmentEstablishments build() {
      // Always builds this subclass, so fields are injected; args is the Bundle collected by
      // FragmentBuilder.
      NewFragmentEstablishments_ fragment_ = new NewFragmentEstablishments_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
