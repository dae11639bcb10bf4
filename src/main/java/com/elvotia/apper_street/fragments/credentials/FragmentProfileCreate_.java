/*
 * An AndroidAnnotations subclass of FragmentProfileCreate that does the injection and view binding
 * the annotations in FragmentProfile ask for. In onCreate it reads integer resources and singleton
 * services into fields. When the view is created it looks up each view, attaches click handlers
 * and then calls initViews. On onDestroyView it drops the view references. It also delays
 * doOnResponse on the UI thread and provides a builder that creates instances with arguments.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindRadioButton;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.ShoppingCart_;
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

public final class FragmentProfileCreate_
    extends FragmentProfileCreate
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier for this instance; onViewCreated fires it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ runs, so registerOnViewChangedListener
        // attaches this fragment to its own notifier, then restores whatever notifier was active
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the resources and services are already set when
        // the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, which is why
        // onViewChanged checks the clickable views for null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the destroyed view tree be released while
        // the fragment instance lives on; they are bound again on the next onViewCreated.
        contentView_ = null;
        root_et_address = null;
        bt_address = null;
        bt_birthday = null;
        tv_create_update = null;
        et_email = null;
        et_name = null;
        et_last_name = null;
        et_phone = null;
        et_birthday = null;
        et_address = null;
        et_password = null;
        et_email_confirm = null;
        et_password_confirm = null;
        radio_man = null;
        radio_woman = null;
        vg_create_update = null;
        tv_profile = null;
        loyalty_title = null;
        loyalty_tv = null;
        loyalty_extra_tv = null;
    }

    /**
     * Relies on getActivity() being non-null, which holds at onCreate time. Each integer field
     * comes from the resource of the same name, except text_generic_error, which reads
     * text_user_does_not_exit.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_man = resources_.getInteger(R.integer.text_man);
        text_woman = resources_.getInteger(R.integer.text_woman);
        color_text_on_background_id = resources_.getInteger(R.integer.color_text_on_background_id);
        color_text_id = resources_.getInteger(R.integer.color_text_id);
        text_generic_error = resources_.getInteger(R.integer.text_user_does_not_exit);
        text_ga_screen_profile = resources_.getInteger(R.integer.text_ga_screen_profile);
        text_create_account = resources_.getInteger(R.integer.text_create_account);
        text_register = resources_.getInteger(R.integer.text_register);
        text_email = resources_.getInteger(R.integer.text_email);
        text_password = resources_.getInteger(R.integer.text_password);
        text_fields_dont_match = resources_.getInteger(R.integer.text_fields_dont_match);
        // Services come from shared getInstance_ accessors keyed on the activity, and the app from
        // a process-wide instance.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        cache = GlobalCache_.getInstance_(getActivity());
        toast = CustomToast_.getInstance_(getActivity());
        validations = Validations_.getInstance_(getActivity());
        // init() runs last, after every resource and service field is filled.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentProfileCreate_.FragmentBuilder_ builder() {
        return new FragmentProfileCreate_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root_et_address = hasViews.internalFindViewById(R.id.root_et_address);
        bt_address = hasViews.internalFindViewById(R.id.bt_address);
        bt_birthday = hasViews.internalFindViewById(R.id.bt_birthday);
        tv_create_update =((TextView) hasViews.internalFindViewById(R.id.tv_create_update));
        et_email =((BindFormEditText) hasViews.internalFindViewById(R.id.et_email));
        et_name =((BindFormEditText) hasViews.internalFindViewById(R.id.et_name));
        et_last_name =((BindFormEditText) hasViews.internalFindViewById(R.id.et_last_name));
        et_phone =((BindFormEditText) hasViews.internalFindViewById(R.id.et_phone));
        et_birthday =((BindFormEditText) hasViews.internalFindViewById(R.id.et_birthday));
        et_address =((BindFormEditText) hasViews.internalFindViewById(R.id.et_address));
        et_password =((BindFormEditText) hasViews.internalFindViewById(R.id.et_password));
        et_email_confirm =((BindFormEditText) hasViews.internalFindViewById(R.id.et_email_confirm));
        et_password_confirm =((BindFormEditText) hasViews.internalFindViewById(R.id.et_password_confirm));
        radio_man =((BindRadioButton) hasViews.internalFindViewById(R.id.radio_man));
        radio_woman =((BindRadioButton) hasViews.internalFindViewById(R.id.radio_woman));
        vg_create_update = hasViews.internalFindViewById(R.id.vg_create_update);
        tv_profile =((TextView) hasViews.internalFindViewById(R.id.tv_profile));
        loyalty_title =((RelativeLayout) hasViews.internalFindViewById(R.id.loyalty_title));
        loyalty_tv =((TextView) hasViews.internalFindViewById(R.id.loyalty_tv));
        loyalty_extra_tv =((TextView) hasViews.internalFindViewById(R.id.loyalty_extra_tv));
        // A click on any of these three views calls the method of the same name.
        if (bt_birthday!= null) {
            bt_birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bt_birthday();
                }
            });
        }
        if (bt_address!= null) {
            bt_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bt_address();
                }
            });
        }
        if (vg_create_update!= null) {
            vg_create_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vg_create_update();
                }
            });
        }
        // initViews is called only after every field is bound, because its radio and focus
        // listeners dereference radio_man, radio_woman, bt_birthday and bt_address.
        initViews();
    }

    @Override
    protected void doOnResponse(final DialogFragmentLoading dialogFragment, final boolean addCustomer, final String user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentProfileCreate_.super.doOnResponse(dialogFragment, addCustomer, user);
            }
        }, 700L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentProfileCreate_.FragmentBuilder_, FragmentProfileCreate>
    {


        @Override
        public FragmentProfileCreate build() {
            // Always builds this subclass, so the injection and binding above take effect, and
            // hands it the arguments collected by the builder.
            FragmentProfileCreate_ fragment_ = new FragmentProfileCreate_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
