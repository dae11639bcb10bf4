/*
 * Wires up the fragment around the Android lifecycle and hands control to the superclass hooks.
 * During onCreate, init_ reads integer and color resources, fetches the shared service instances
 * and then calls init. Once the view exists, onViewCreated fires onViewChanged, which looks up the
 * views, attaches click listeners that forward to the superclass methods vg_now and vg_later, and
 * then calls initViews. onDestroyView drops every view reference, and the nested builder creates
 * instances carrying an arguments bundle.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views_group.BindRelativeLayout;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewFragmentWhen_ extends NewFragmentWhen
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by the superclass onCreateView; it is null before that call and after
     * onDestroyView, so view lookups in those windows yield null.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; init_ registers the fragment on it and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own so the registration
        // inside init_ lands on it, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so every resource and service field is already assigned when
        // the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
        // caller's assignment rather than here.
        return ((contentView_ == null) ? null :((T) contentView_.findViewById(id)));
    }

    public static NewFragmentWhen_.FragmentBuilder_ builder() {
        return new NewFragmentWhen_.FragmentBuilder_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so the destroyed view tree is not held; onViewChanged
        // fills these again when a new view is created.
        contentView_ = null;
                    this.vg_now = null;
                    this.vg_later = null;
                    this.iv_background_now = null;
                    this.iv_background_later = null;
                    this.tv_now_title = null;
                    this.tv_later_title = null;
                        
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity must be non-null here, which holds while onCreate runs on an attached
        // fragment.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
                // Read with getInteger, so the field holds an integer resource value, not a
                // string.
                this.text_not_order_now = resources_.getInteger(R.integer.text_not_order_now);
        // Colors are resolved through ContextCompat so the lookup works across API levels.
        this.black_light_fabrica = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica);
        this.black_light_fabrica_3 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_3);
        this.black_light_fabrica_4 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_4);
        this.black_light_fabrica_5 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_5);
        this.app = ApperApp_.getInstance();
        this.appearance = Appearance_.getInstance_(getActivity());
        this.currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        this.api = Api_.getInstance_(getActivity());
        this.googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        this.system = System_.getInstance_(getActivity());
        this.shoppingCart = ShoppingCart_.getInstance_(getActivity());
        this.customToast = CustomToast_.getInstance_(getActivity());
        this.establishmentService = Establishments_.getInstance_(getActivity());
        this.newPreselectionOrderBuilder = NewPreselectionOrderBuilder_.getInstance_(getActivity());
        // init is called last, after every field above is assigned.
        init();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the view source, so onViewChanged's lookups search contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.vg_now = hasViews.internalFindViewById(R.id.vg_now);
        this.vg_later = ((BindRelativeLayout) hasViews.internalFindViewById(R.id.vg_later));
        this.iv_background_now = ((ImageView) hasViews.internalFindViewById(R.id.iv_background_now));
        this.iv_background_later = ((ImageView) hasViews.internalFindViewById(R.id.iv_background_later));
        this.tv_now_title = ((TextView) hasViews.internalFindViewById(R.id.tv_now_title));
        this.tv_later_title = ((TextView) hasViews.internalFindViewById(R.id.tv_later_title));
        // A listener is attached only when the layout contains the id; without it, a click never
        // reaches the handler.
        if (vg_now != null) {
            vg_now.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewFragmentWhen_.this.vg_now();
                }

            }
            );
        }
        if (vg_later != null) {
            vg_later.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewFragmentWhen_.this.vg_later();
                }

            }
            );
        }
        // Runs after all lookups and listeners, so initViews sees the bound fields.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewFragmentWhen_.FragmentBuilder_, NewFragmentWhen>
    {


        @Override
        public NewFragmentWhen build() {
            // Creates the concrete subclass so the lifecycle overrides above run, while callers
            // receive the base type; args is the bundle collected by the builder.
            NewFragmentWhen_ fragment_ = new NewFragmentWhen_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
