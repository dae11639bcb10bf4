/*
 * Gives FragmentHostPromosSendShoppingCart its beans and tracks its inflated view. onCreate
 * temporarily installs this fragment's notifier, so init_ registers the fragment as a listener and
 * assigns every bean before init() and super.onCreate run. onCreateView keeps the view the
 * superclass builds. onViewCreated then fires the notifier, which reaches onViewChanged: it finds
 * the container frame and calls initViews. onDestroyView drops both view references, and the
 * builder creates instances with the collected arguments.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of FragmentHostPromosSendShoppingCart that assigns its beans and its container view.
 * Create it with new or builder() so these overrides run.
 */
public final class FragmentHostPromosSendShoppingCart_
    extends FragmentHostPromosSendShoppingCart
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as its only listener; it fires once per view creation, from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView, so internalFindViewById returns null in
     * those windows instead of searching a stale view.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on this fragment's notifier, which is swapped in only for the call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the beans and init() are already set when the
        // superclass's creation logic runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was active, so later registrations elsewhere do not land on
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's chosen type T decides, and a mismatch surfaces as a
        // ClassCastException where the result is assigned.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes entirely from the superclass; it is kept only so internalFindViewById
        // can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the view so a destroyed layout is not held; the next onViewChanged looks it
        // up again.
        fl_shopping_cart_container_fragment = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier onCreate swapped in, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans other than the app are looked up through getActivity(), so the fragment must
        // already be attached, which holds during onCreate.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        // Called last, so init() can rely on every bean field above.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so onViewChanged sees a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentHostPromosSendShoppingCart_.FragmentBuilder_ builder() {
        return new FragmentHostPromosSendShoppingCart_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fl_shopping_cart_container_fragment = hasViews.internalFindViewById(R.id.fl_shopping_cart_container_fragment);
        // initViews runs only after the container field has been looked up.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentHostPromosSendShoppingCart_.FragmentBuilder_, FragmentHostPromosSendShoppingCart>
    {


        @Override
        public FragmentHostPromosSendShoppingCart build() {
            FragmentHostPromosSendShoppingCart_ fragment_ = new FragmentHostPromosSendShoppingCart_();
            // args holds whatever the builder's setters collected before build().
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
