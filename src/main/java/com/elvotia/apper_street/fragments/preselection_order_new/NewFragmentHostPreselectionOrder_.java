/*
 * Extends the host preselection-order fragment with the wiring its annotations ask for. Resource
 * values and service instances are assigned before the parent's onCreate runs. Once the view
 * exists, the steps group, the view pager and the next-step control are looked up in it. onCreate
 * makes this instance's notifier current while init_ runs, so init_ registers the fragment on it.
 * onCreateView keeps the inflated root, onViewCreated fires the notifier, and onViewChanged binds
 * the fields and then calls initViews. onDestroyView clears the root and the bound widgets.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views_group.BindStepsViewGroup;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Banners_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewFragmentHostPreselectionOrder_
    extends NewFragmentHostPreselectionOrder
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_. Firing it in onViewCreated calls onViewChanged on
     * this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by the parent's onCreateView. It is null before inflation and after
     * onDestroyView, and then internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the static current one and returns the earlier one.
        // registerOnViewChangedListener inside init_ therefore attaches to this instance, and the
        // last line makes the earlier notifier current again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so every field it assigns is already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If an id names a view of another type, the failure appears as a
        // ClassCastException where the caller assigns the result.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields after the parent's teardown. The next onViewChanged assigns them again
        // from the new view.
        contentView_ = null;
        svg_steps = null;
        vp_steps = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Relies on getActivity() being non-null, which holds once the fragment is attached and
        // onCreate is running.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_select_where = resources_.getInteger(R.integer.text_select_where);
        text_validation_empty = resources_.getInteger(R.integer.text_validation_empty);
        text_select_when = resources_.getInteger(R.integer.text_select_when);
        text_not_order_now = resources_.getInteger(R.integer.text_not_order_now);
        text_ga_screen_where_when = resources_.getInteger(R.integer.text_ga_screen_where_when);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        cache = GlobalCache_.getInstance_(getActivity());
        // apiService is filled by the same Api_.getInstance_ call as api above.
        apiService = Api_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        banners = Banners_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        newPreselectionOrderBuilder = NewPreselectionOrderBuilder_.getInstance_(getActivity());
        // init() runs last, after every field above has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view now exists, so firing the notifier binds the widgets and runs initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * build() on this builder returns the subclass, so callers receive the wired fragment and not
     * the bare parent.
     */
    public static NewFragmentHostPreselectionOrder_ .FragmentBuilder_ builder() {
        return new NewFragmentHostPreselectionOrder_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is missing from the inflated view. Only the next-step
        // control is null-checked before a listener is attached.
        svg_steps = ((BindStepsViewGroup) hasViews.internalFindViewById(R.id.svg_steps));
        vp_steps = ((BindViewPager) hasViews.internalFindViewById(R.id.vp_steps));
        View vgNextStep = hasViews.internalFindViewById(R.id.vg_next_step);
        if (vgNextStep != null) {
            vgNextStep.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    vg_next_step();
                }

            }
            );
        }
        // Called after all view fields are bound, so initViews can use them.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewFragmentHostPreselectionOrder>
    {


        @Override
        public NewFragmentHostPreselectionOrder build() {
            NewFragmentHostPreselectionOrder_ fragment_ = new NewFragmentHostPreselectionOrder_();
            // args is the Bundle filled by the FragmentBuilder setters, and it becomes the
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
