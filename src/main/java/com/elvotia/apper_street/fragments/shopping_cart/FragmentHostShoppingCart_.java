/*
 * Prepares the shopping cart host screen on top of FragmentHostShoppingCart by filling in its
 * dependencies and view fields over the fragment lifecycle. onCreate installs this instance's
 * notifier while init_ reads seven integer resources, fetches shared service instances including
 * the cart, animations, establishments, toast and tutorial, then calls init(). The previous
 * notifier is restored afterwards. When onViewCreated fires the notifier, onViewChanged binds the
 * price, units, arrow, strikethrough, pager and tab views from the stored root before initViews
 * runs. onDestroyView clears the root and each of those view fields, and the nested builder
 * produces instances carrying the collected arguments.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindShimmerTextView;
import com.elvotia.apper_street.bind_views.views_group.BindTabLayout;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.Tutorial_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.elvotia.apper_street.utilities.ui.animations.Animations_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHostShoppingCart_
    extends FragmentHostShoppingCart
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing onViewChangedNotifier_ first makes the registration inside init_ land on this
        // fragment's own notifier; the previous one is put back so outer registrations are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are assigned before super.onCreate so they are ready when the parent's onCreate
        // and init() use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores the root and after onDestroyView clears it. The
        // unchecked cast means a mismatched view type only fails where the result is assigned.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so internalFindViewById has a root to search.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and all seven view references are dropped so the destroyed hierarchy is not
        // held by the surviving fragment instance.
        contentView_ = null;
        tv_total_price = null;
        tv_total_without_discount = null;
        tv_units = null;
        iv_arrow = null;
        tv_total_without_discount_strikethrough = null;
        vp_fragments = null;
        tab_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // init_ is only reached from onCreate, while the fragment is attached, so getActivity() is
        // non-null here.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        color_text_id = resources_.getInteger(R.integer.color_text_id);
        text_non_connected_user = resources_.getInteger(R.integer.text_non_connected_user);
        my_order = resources_.getInteger(R.integer.my_order);
        text_confirm = resources_.getInteger(R.integer.text_confirm);
        text_uds = resources_.getInteger(R.integer.text_uds);
        text_incomplete_address = resources_.getInteger(R.integer.text_incomplete_address);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        animations = Animations_.getInstance_(getActivity());
        establishments = Establishments_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        tutorial = Tutorial_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after the parent's onViewCreated, so view binding and initViews
        // follow the base setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentHostShoppingCart_.FragmentBuilder_ builder() {
        return new FragmentHostShoppingCart_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_total_price = ((BindShimmerTextView) hasViews.internalFindViewById(R.id.tv_total_price));
        tv_total_without_discount = ((BindShimmerTextView) hasViews.internalFindViewById(R.id.tv_total_without_discount));
        tv_units = ((TextView) hasViews.internalFindViewById(R.id.tv_units));
        // No explicit cast here; the generic return type is inferred from the field's declared
        // type.
        iv_arrow = hasViews.internalFindViewById(R.id.iv_arrow);
        tv_total_without_discount_strikethrough = hasViews.internalFindViewById(R.id.tv_total_without_discount_strikethrough);
        vp_fragments = ((BindViewPager) hasViews.internalFindViewById(R.id.vp_fragments));
        tab_layout = ((BindTabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        // initViews runs only once every view field is assigned, and any id missing from the
        // layout leaves its field null.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentHostShoppingCart_.FragmentBuilder_, FragmentHostShoppingCart>
    {


        @Override
        public FragmentHostShoppingCart build() {
            FragmentHostShoppingCart_ fragment_ = new FragmentHostShoppingCart_();
            // args is the bundle filled through the builder, and it becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
