/*
 * Prepares the fragment around the Android lifecycle and hands control to the superclass hooks. In
 * onCreate, init_ loads a set of integer resources and the shared service instances, then calls
 * init. After the view is created, onViewCreated fires onViewChanged, which looks up nine views.
 * It attaches click listeners to three of them that forward to the superclass methods
 * tv_alias_address, bt_load_addresses and bt_switch_layout, then calls initViews. onDestroyView
 * clears all nine view references, and the nested builder creates instances with an arguments
 * bundle.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewFragmentZipCode_ extends NewFragmentZipCode
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from the superclass onCreateView; it is null before that call and after
     * onDestroyView, and internalFindViewById returns null whenever it is null.
     */
    private View contentView_;
    /**
     * Notifier private to this fragment; it only reaches this fragment because init_ registers on
     * it while it is the current static notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registerOnViewChangedListener call in
        // init_ attaches to it; the saved notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must precede super.onCreate so resources and services are in place before the superclass
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists yet; the generic cast is unchecked,
        // so a type mismatch surfaces as ClassCastException at the assignment.
        return ((contentView_ == null) ? null :((T) contentView_.findViewById(id)));
    }

    public static NewFragmentZipCode_.FragmentBuilder_ builder() {
        return new NewFragmentZipCode_.FragmentBuilder_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so later lookups have a root to search.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared after the superclass teardown so detached views can be collected;
        // onViewChanged assigns them again when the view is recreated.
        contentView_ = null;
                    this.vg_zip_root = null;
                    this.vg_zip_code = null;
                    this.vg_addresses = null;
                    this.et_zip_code = null;
                    this.tv_title_info = null;
                    this.tv_code_country = null;
                    this.bt_switch_layout = null;
                    this.tv_alias_address = null;
                    this.bt_load_addresses = null;
                        
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null during onCreate of an attached fragment; getResources would
        // otherwise fail.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
                // Every text_ and color_ field here is read with getInteger, so each holds an
                // integer resource value rather than text.
                this.text_only_takeaway_many_restaurants = resources_.getInteger(R.integer.text_only_takeaway_many_restaurants);
        this.text_only_takeaway_one_restaurant = resources_.getInteger(R.integer.text_only_takeaway_one_restaurant);
        this.text_select_where = resources_.getInteger(R.integer.text_select_where);
        this.text_conf_order = resources_.getInteger(R.integer.text_conf_order);
        this.text_eg = resources_.getInteger(R.integer.text_eg);
        this.text_invalid_zip_code = resources_.getInteger(R.integer.text_invalid_zip_code);
        this.color_background_id = resources_.getInteger(R.integer.color_background_id);
        this.text_select_country_order = resources_.getInteger(R.integer.text_select_country_order);
        this.text_select_zone_zip_code = resources_.getInteger(R.integer.text_select_zone_zip_code);
        this.text_other = resources_.getInteger(R.integer.text_other);
        this.text_select_address_order = resources_.getInteger(R.integer.text_select_address_order);
        this.text_new_address = resources_.getInteger(R.integer.text_new_address);
        this.text_load_address = resources_.getInteger(R.integer.text_load_address);
        this.text_input_zip_code = resources_.getInteger(R.integer.text_input_zip_code);
        this.text_your_address = resources_.getInteger(R.integer.text_your_address);
        this.text_my_addresses = resources_.getInteger(R.integer.text_my_addresses);
        this.text_type_zipcode_or_go_to_your_addresses = resources_.getInteger(R.integer.text_type_zipcode_or_go_to_your_addresses);
        this.text_select_address_or_type_zipcode = resources_.getInteger(R.integer.text_select_address_or_type_zipcode);
        // Services are looked up through their getInstance_ accessors, passing the activity as
        // context; init_ does not create them directly.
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
        // init is called only after all resource and service fields are set, so it can use any of
        // them.
        init();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass runs first, then the notifier calls onViewChanged with this fragment as
        // the source of view lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No cast on these three; the type comes from the target field through the generic return
        // of internalFindViewById.
        this.vg_zip_root = hasViews.internalFindViewById(R.id.vg_zip_root);
        this.vg_zip_code = hasViews.internalFindViewById(R.id.vg_zip_code);
        this.vg_addresses = hasViews.internalFindViewById(R.id.vg_addresses);
        // Explicit cast because the field type is BindFormEditText; a different view type under
        // this id throws ClassCastException here.
        this.et_zip_code = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_zip_code));
        this.tv_title_info = ((TextView) hasViews.internalFindViewById(R.id.tv_title_info));
        this.tv_code_country = ((TextView) hasViews.internalFindViewById(R.id.tv_code_country));
        this.bt_switch_layout = ((TextView) hasViews.internalFindViewById(R.id.bt_switch_layout));
        this.tv_alias_address = ((TextView) hasViews.internalFindViewById(R.id.tv_alias_address));
        // Assigned without a cast, like the view groups above, so any View subtype matching the
        // field type works.
        this.bt_load_addresses = hasViews.internalFindViewById(R.id.bt_load_addresses);
        // Each listener is attached only when its view exists in the layout; a missing id leaves
        // that click unhandled instead of crashing.
        if (tv_alias_address != null) {
            tv_alias_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewFragmentZipCode_.this.tv_alias_address();
                }

            }
            );
        }
        // Forwards clicks to the superclass method of the same name, so click behavior lives
        // there.
        if (bt_load_addresses != null) {
            bt_load_addresses.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewFragmentZipCode_.this.bt_load_addresses();
                }

            }
            );
        }
        // Third listener; only these three views receive click handlers.
        if (bt_switch_layout != null) {
            bt_switch_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewFragmentZipCode_.this.bt_switch_layout();
                }

            }
            );
        }
        // Runs after all nine lookups and the listener wiring, so initViews can use every bound
        // field.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewFragmentZipCode_.FragmentBuilder_, NewFragmentZipCode>
    {


        @Override
        public NewFragmentZipCode build() {
            // Instantiates the concrete subclass so the lifecycle overrides run, returns it as the
            // base type, and hands it the builder's args bundle.
            NewFragmentZipCode_ fragment_ = new NewFragmentZipCode_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
