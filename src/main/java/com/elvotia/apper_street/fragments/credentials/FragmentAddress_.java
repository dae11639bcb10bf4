/*
 * Extends the address form fragment with AndroidAnnotations lifecycle wiring. onCreate fills
 * resource values and service objects before the parent's onCreate runs. onViewCreated then
 * triggers onViewChanged, which looks up the form views, attaches click handlers for the edit and
 * trash controls and calls initViews last. Registration as a view listener happens while this
 * fragment's own notifier is installed as the current one, so the lookups run only against this
 * fragment's view. View references are cleared in onDestroyView, the parent's toolbar setup is
 * deferred by half a second on the UI thread, and instances come from the nested builder.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.elvotia.apper_street.utilities.ui.Validations_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentAddress_
    extends FragmentAddress
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose only listener is this fragment; registered in init_ and fired
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by the parent's onCreateView; it is null before creation and after
     * onDestroyView, which makes every lookup return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the registration inside init_
        // lands on it; the returned previous notifier is put back afterwards, so other components'
        // registrations stay separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so resource values, services and init() are ready when the
        // parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when no view exists, so the null checks in onViewChanged
        // simply skip listener setup.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound view stops the fragment instance from holding a
        // destroyed hierarchy while it outlives its view; onViewChanged rebinds them on the next
        // onViewCreated.
        contentView_ = null;
        tv_address = null;
        tv_edit = null;
        et_address = null;
        et_zip = null;
        et_phone = null;
        et_address_name = null;
        eov_address = null;
        vg_root = null;
        rv_edit = null;
        rv_trash = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Requires an attached fragment, since getActivity() supplies the resources and the
        // context for every service lookup below.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each text_ and color_ field receives an integer resource value, read again on every
        // onCreate.
        text_save = resources_.getInteger(R.integer.text_save);
        text_update = resources_.getInteger(R.integer.text_update);
        text_address = resources_.getInteger(R.integer.text_address);
        text_non_repeat_validation = resources_.getInteger(R.integer.text_non_repeat_validation);
        text_max_characters_validation = resources_.getInteger(R.integer.text_max_characters_validation);
        text_my_addresses = resources_.getInteger(R.integer.text_my_addresses);
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        text_not_delivery = resources_.getInteger(R.integer.text_not_delivery);
        text_select_country_order = resources_.getInteger(R.integer.text_select_country_order);
        text_select_zone_zip_code = resources_.getInteger(R.integer.text_select_zone_zip_code);
        text_other = resources_.getInteger(R.integer.text_other);
        text_validation_delete_address = resources_.getInteger(R.integer.text_validation_delete_address);
        text_edit_address = resources_.getInteger(R.integer.text_edit_address);
        text_add_new_address = resources_.getInteger(R.integer.text_add_new_address);
        text_ga_screen_addresses = resources_.getInteger(R.integer.text_ga_screen_addresses);
        // Service objects come from their getInstance_ factories, given the activity as context.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        establishments = Establishments_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        validations = Validations_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        // Called last so the parent's init() sees every field assigned above; the view fields are
        // still unbound at this point.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the parent's onViewCreated, which leads to onViewChanged below with this
        // fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentAddress_.FragmentBuilder_ builder() {
        return new FragmentAddress_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_edit = ((TextView) hasViews.internalFindViewById(R.id.tv_edit));
        et_address = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_address));
        et_zip = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_zip));
        et_phone = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_phone));
        et_address_name = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_address_name));
        eov_address = ((ExclusiveOptionView) hasViews.internalFindViewById(R.id.eov_address));
        vg_root = hasViews.internalFindViewById(R.id.vg_root);
        rv_edit = hasViews.internalFindViewById(R.id.rv_edit);
        rv_trash = hasViews.internalFindViewById(R.id.rv_trash);
        // Handlers are attached only to views present in the inflated layout; each click delegates
        // to the parent method of the same name.
        if (rv_edit!= null) {
            rv_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentAddress_.this.rv_edit();
                }

            });
        }
        if (rv_trash!= null) {
            rv_trash.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentAddress_.this.rv_trash();
                }

            });
        }
        // Runs after all lookups and handlers so the parent's initViews can rely on every bound
        // field.
        initViews();
    }

    @Override
    protected void setUpToolBar() {
        // Posts the parent's toolbar setup to the UI thread with a 500 ms delay, so this call
        // returns at once and the setup happens later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentAddress_.super.setUpToolBar();
            }

        }
        , 500L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentAddress>
    {


        @Override
        public FragmentAddress build() {
            // Creates the subclass and attaches the builder's accumulated argument bundle, typed
            // as the parent class for callers.
            FragmentAddress_ fragment_ = new FragmentAddress_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
