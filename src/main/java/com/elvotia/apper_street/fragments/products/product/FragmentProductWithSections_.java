/*
 * Adds dependency, resource and view wiring around the Android lifecycle to the
 * product-with-sections fragment. onCreate installs this fragment's own view-change notifier and
 * calls init_, which fills the dimension and text fields and gets the shared services and
 * adapters, before the parent's onCreate runs. After the parent inflates the layout, onCreateView
 * keeps the root view. onViewCreated then fires onViewChanged, which looks each view up by id,
 * attaches click handlers and runs view setup. onDestroyView clears every bound view field,
 * destroyObjects delays the parent's cleanup by 500 ms on the UI thread, and instances come from
 * builder(), which passes the argument bundle along.
 */
package com.elvotia.apper_street.fragments.products.product;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.ProductImagesPageAdapter_;
import com.elvotia.apper_street.adapters.ProductSectionsAdapter_;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Products_;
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

public final class FragmentProductWithSections_
        extends FragmentProductWithSections
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by the parent's onCreateView. It is null before inflation and after
     * onDestroyView, so internalFindViewById returns null for any id at those times.
     */
    private View contentView_;

    /**
     * Per-fragment notifier. onCreate makes it the current one, so the registration in init_
     * attaches this fragment's onViewChanged here and not to a notifier owned by another
     * component.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, because registerOnViewChangedListener targets whichever
        // notifier is current. The previous notifier is restored at the end, so an outer caller
        // gets its own back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already finds resources,
        // services and adapters in place.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic cast is unchecked: the type the caller expects must match the view declared
        // under that id, or a ClassCastException appears where the result is used.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout. Keeping its root here is what lets onViewChanged resolve
        // views by id.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root and all bound view fields after the parent's teardown lets the
        // detached hierarchy be released while the fragment object itself may stay alive. They are
        // bound again on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        recycler_view = null;
        pi_images = null;
        fl_container_pi = null;
        coordinator_layout = null;
        app_bar_layout = null;
        tv_name = null;
        tv_description = null;
        tv_units_added = null;
        tv_price = null;
        tv_units = null;
        vp_images = null;
        vg_favorite = null;
        vg_allergens = null;
        iv_spicy = null;
        tv_add_product = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Resources are taken from the host activity, so init_ needs the fragment attached when
        // onCreate runs.
        Resources resources_ = this.getActivity().getResources();
        // Registers with the notifier installed by onCreate, so notifyViewChanged in onViewCreated
        // calls back into onViewChanged on this instance.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns pixel values already scaled for the device density, as floats.
        heightWithBullets = resources_.getDimension(R.dimen._220dp);
        heightWithoutBullets = resources_.getDimension(R.dimen._200dp);
        marginWithBullets = resources_.getDimension(R.dimen._30dp);
        marginWithoutBullets = resources_.getDimension(R.dimen._10dp);
        text_yes = resources_.getInteger(R.integer.text_yes);
        text_no = resources_.getInteger(R.integer.text_no);
        text_uds = resources_.getInteger(R.integer.text_uds);
        text_call_establishment_asking_allergens = resources_.getInteger(R.integer.text_call_establishment_asking_allergens);
        text_call = resources_.getInteger(R.integer.text_call);
        text_close = resources_.getInteger(R.integer.text_close);
        text_section_units_validation = resources_.getInteger(R.integer.text_section_units_validation);
        text_sections_uncompleted = resources_.getInteger(R.integer.text_sections_uncompleted);
        text_non_connected_user = resources_.getInteger(R.integer.text_non_connected_user);
        text_validation_empty = resources_.getInteger(R.integer.text_validation_empty);
        text_ga_screen_detail_product_with_sections = resources_.getInteger(R.integer.text_ga_screen_detail_product_with_sections);
        // Services and adapters are obtained through their getInstance_ accessors with the
        // activity as context, before init() runs so it can use them.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(this.getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(this.getActivity());
        api = Api_.getInstance_(this.getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(this.getActivity());
        system = System_.getInstance_(this.getActivity());
        customToast = CustomToast_.getInstance_(this.getActivity());
        products = Products_.getInstance_(this.getActivity());
        cart = ShoppingCart_.getInstance_(this.getActivity());
        imagesAdapter = ProductImagesPageAdapter_.getInstance_(this.getActivity());
        productSectionsAdapter = ProductSectionsAdapter_.getInstance_(this.getActivity());
        // init() comes last, after every field above has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after the parent's onViewCreated returns, when contentView_ already
        // holds the inflated root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentProductWithSections_.FragmentBuilder_ builder() {
        return new FragmentProductWithSections_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null when the layout lacks that id, so each click handler below is
        // attached only if its view was found.
        recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        pi_images = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.pi_images));
        fl_container_pi = hasViews.internalFindViewById(R.id.fl_container_pi);
        coordinator_layout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        app_bar_layout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_description = ((TextView) hasViews.internalFindViewById(R.id.tv_description));
        tv_units_added = ((TextView) hasViews.internalFindViewById(R.id.tv_units_added));
        tv_price = ((TextView) hasViews.internalFindViewById(R.id.tv_price));
        tv_units = ((TextView) hasViews.internalFindViewById(R.id.tv_units));
        vp_images = ((ViewPager) hasViews.internalFindViewById(R.id.vp_images));
        vg_favorite = hasViews.internalFindViewById(R.id.vg_favorite);
        vg_allergens = hasViews.internalFindViewById(R.id.vg_allergens);
        iv_spicy = ((ImageView) hasViews.internalFindViewById(R.id.iv_spicy));
        tv_add_product = ((BindTextView) hasViews.internalFindViewById(R.id.tv_add_product));
        // The add-to-cart row stays a local variable because only its click handler is needed.
        View view_rl_add_to_cart = hasViews.internalFindViewById(R.id.rl_add_to_cart);
        if (vg_favorite != null) {
            vg_favorite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProductWithSections_.this.vg_favorite();
                }

            });
        }
        if (vg_allergens != null) {
            vg_allergens.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProductWithSections_.this.vg_allergens();
                }

            });
        }
        if (view_rl_add_to_cart!= null) {
            view_rl_add_to_cart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProductWithSections_.this.rl_add_to_cart();
                }

            });
        }
        // View setup runs after every view field and click handler is bound, so it can rely on
        // them.
        initViews();
        super.initViews();
    }

    @Override
    protected void destroyObjects() {
        // The parent's cleanup is posted to the UI thread with a 500 ms delay, so it runs after
        // this call has returned and not during it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentProductWithSections_.super.destroyObjects();
            }
        }, 500);
    }

    /**
     * Fluent builder: arguments are collected into args before build() is called.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentProductWithSections_.FragmentBuilder_, FragmentProductWithSections>
    {


        @Override
        public FragmentProductWithSections build() {
            // Creates this subclass and not the parent, so the lifecycle overrides above apply.
            // args becomes the fragment's argument bundle.
            FragmentProductWithSections_ fragment_ = new FragmentProductWithSections_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
