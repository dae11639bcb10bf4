/*
 * Binds the profile form of FragmentProfileUpdate to its services, integer resources and views,
 * then hands control back to the parent's hook methods. onCreate runs init_ while this fragment's
 * own OnViewChangedNotifier is installed, so the fragment registers itself as a listener. After
 * onCreateView stores the root view, onViewCreated fires the notifier, and onViewChanged looks up
 * each view by id, wires click handlers and calls initViews. onDestroyView clears the root and
 * every bound view field. The parent's setUpToolBar and doOnResponse are re-posted to the UI
 * thread after fixed delays, and FragmentBuilder_ creates instances with arguments attached.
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
import com.elvotia.apper_street.bind_views.views.BindRadioButton;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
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

public final class FragmentProfileUpdate_
    extends FragmentProfileUpdate
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the root returned by the parent's onCreateView; internalFindViewById searches only
     * inside it and returns null while it is unset.
     */
    private View contentView_;
    /**
     * Owned by this instance; it collects the listener registered in init_ and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the old one.
        // Registration in init_ goes to whichever notifier is current, so init_ must run between
        // the two replace calls, and restoring the previous notifier afterwards keeps other
        // registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate runs, so code in the parent's onCreate can
        // already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view hierarchy, so every lookup
        // yields null and the null checks in onViewChanged leave those handlers unset.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's inflated root so that id lookups work once it has been returned to
        // the framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent tears down first, while the fields still point at views; after that, every
        // view field is nulled and is bound again only by the next onViewChanged.
        super.onDestroyView();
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
        vg_sing_in_facebook = null;
        vg_sing_in_twitter = null;
        vg_unfinished_address = null;
        vg_address = null;
        vg_done_unfinished_address = null;
        vg_change_password = null;
        vg_address_selector = null;
        bt_switch_layout = null;
        vg_add_new_address = null;
        et_address_unfinished = null;
        et_addressname_unfinished = null;
        et_phone_unfinished = null;
        tv_alias_address = null;
        loyalty_tv = null;
    }

    /**
     * Reads resources and services through getActivity, so the fragment must be attached when
     * onCreate runs. The parent's init() hook is called last, after every field here has been set.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        // Registers with the notifier that is current at this moment, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each of these fields is read with getInteger, so it holds an integer resource value,
        // whatever its name suggests.
        text_man = resources_.getInteger(R.integer.text_man);
        text_woman = resources_.getInteger(R.integer.text_woman);
        color_text_on_background_id = resources_.getInteger(R.integer.color_text_on_background_id);
        color_text_id = resources_.getInteger(R.integer.color_text_id);
        text_generic_error = resources_.getInteger(R.integer.text_user_does_not_exit);
        text_ga_screen_profile = resources_.getInteger(R.integer.text_ga_screen_profile);
        text_profile = resources_.getInteger(R.integer.text_profile);
        text_update = resources_.getInteger(R.integer.text_update);
        text_select_address_order = resources_.getInteger(R.integer.text_select_address_order);
        text_select_other_establishment_addresses = resources_.getInteger(R.integer.text_select_other_establishment_addresses);
        text_your_address = resources_.getInteger(R.integer.text_your_address);
        text_new_address = resources_.getInteger(R.integer.text_new_address);
        text_need_complete_address = resources_.getInteger(R.integer.text_need_complete_address);
        text_user_logout = resources_.getInteger(R.integer.text_user_logout);
        text_ask_logout = resources_.getInteger(R.integer.text_ask_logout);
        // ApperApp_ comes from a static instance; each other service is obtained through
        // getInstance_ with the host activity as context.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(this.getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(this.getActivity());
        api = Api_.getInstance_(this.getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(this.getActivity());
        system = System_.getInstance_(this.getActivity());
        shoppingCart = ShoppingCart_.getInstance_(this.getActivity());
        cache = GlobalCache_.getInstance_(this.getActivity());
        toast = CustomToast_.getInstance_(this.getActivity());
        customToast = CustomToast_.getInstance_(this.getActivity());
        validations = Validations_.getInstance_(this.getActivity());
        establishmentService = Establishments_.getInstance_(this.getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means onViewChanged, and through it initViews, runs
        // only after the parent's own onViewCreated work is done and contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static entry point for creating the fragment with arguments through FragmentBuilder_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this fragment, so each lookup goes through internalFindViewById and gives
        // null if the layout lacks the id.
        root_et_address = ((View) hasViews.internalFindViewById(R.id.root_et_address));
        bt_address = ((View) hasViews.internalFindViewById(R.id.bt_address));
        bt_birthday = ((View) hasViews.internalFindViewById(R.id.bt_birthday));
        tv_create_update = ((TextView) hasViews.internalFindViewById(R.id.tv_create_update));
        et_email = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_email));
        et_name = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_name));
        et_last_name = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_last_name));
        et_phone = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_phone));
        et_birthday = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_birthday));
        et_address = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_address));
        et_password = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_password));
        et_email_confirm = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_email_confirm));
        et_password_confirm = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_password_confirm));
        radio_man = ((BindRadioButton) hasViews.internalFindViewById(R.id.radio_man));
        radio_woman = ((BindRadioButton) hasViews.internalFindViewById(R.id.radio_woman));
        vg_create_update = ((View) hasViews.internalFindViewById(R.id.vg_create_update));
        vg_sing_in_facebook = ((View) hasViews.internalFindViewById(R.id.vg_sing_in_facebook));
        vg_sing_in_twitter = ((View) hasViews.internalFindViewById(R.id.vg_sing_in_twitter));
        vg_unfinished_address = ((View) hasViews.internalFindViewById(R.id.vg_unfinished_address));
        vg_address = ((View) hasViews.internalFindViewById(R.id.vg_address));
        vg_done_unfinished_address = ((View) hasViews.internalFindViewById(R.id.vg_done_unfinished_address));
        vg_change_password = ((View) hasViews.internalFindViewById(R.id.vg_change_password));
        vg_address_selector = ((View) hasViews.internalFindViewById(R.id.vg_address_selector));
        bt_switch_layout = ((View) hasViews.internalFindViewById(R.id.bt_switch_layout));
        vg_add_new_address = ((View) hasViews.internalFindViewById(R.id.vg_add_new_address));
        et_address_unfinished = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_address_unfinished));
        et_addressname_unfinished = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_addressname_unfinished));
        et_phone_unfinished = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_phone_unfinished));
        tv_alias_address = ((TextView) hasViews.internalFindViewById(R.id.tv_alias_address));
        loyalty_tv = ((TextView) hasViews.internalFindViewById(R.id.loyalty_tv));
        // These two views are needed only to attach click handlers, so they stay local instead of
        // being stored in fields.
        View view_vg_back = hasViews.internalFindViewById(R.id.vg_back);
        View view_bt_load_addresses = hasViews.internalFindViewById(R.id.bt_load_addresses);
        // A handler is attached only when the view exists in the inflated layout. A missing id
        // leaves that action unwired, and no error is raised.
        if (bt_birthday!= null) {
            bt_birthday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified this reaches the outer fragment's method of the same name,
                    // because inside the anonymous class a plain this is the listener.
                    FragmentProfileUpdate_.this.bt_birthday();
                }

            });
        }
        if (bt_address!= null) {
            bt_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.bt_address();
                }

            });
        }
        if (vg_create_update!= null) {
            vg_create_update.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_create_update();
                }

            });
        }
        if (bt_switch_layout!= null) {
            bt_switch_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.bt_switch_layout();
                }

            });
        }
        if (view_vg_back!= null) {
            view_vg_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_back();
                }

            });
        }
        if (vg_done_unfinished_address!= null) {
            vg_done_unfinished_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_done_unfinished_address();
                }

            });
        }
        if (view_bt_load_addresses!= null) {
            view_bt_load_addresses.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.bt_load_addresses();
                }

            });
        }
        if (vg_address!= null) {
            vg_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_address();
                }

            });
        }
        if (vg_change_password!= null) {
            vg_change_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_change_password();
                }

            });
        }
        // Runs after every field is bound and every handler is attached, so the parent's setup
        // sees the final view state, including nulls for ids the layout lacks.
        initViews();
    }

    @Override
    protected void setUpToolBar() {
        // The call returns at once; the parent's toolbar setup runs on the UI thread 500 ms later.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentProfileUpdate_.super.setUpToolBar();
            }
        }, 500L);
    }

    @Override
    protected void doOnResponse(final DialogFragmentLoading dialogFragment, final boolean success, final String message) {
        // The parameters are final so the Runnable can capture them; the parent's handler runs on
        // the UI thread 700 ms after this call.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentProfileUpdate_.super.doOnResponse(dialogFragment, success, message);
            }
        }, 700L);
    }

    /**
     * build returns the concrete subclass typed as FragmentProfileUpdate, so callers get a
     * fragment that performs the injection and binding above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentProfileUpdate>
    {


        @Override
        public FragmentProfileUpdate build() {
            // Creating the subclass instead of FragmentProfileUpdate is what makes onCreate and
            // onViewChanged above take part.
            FragmentProfileUpdate_ fragment_ = new FragmentProfileUpdate_();
            // Arguments collected by the builder are attached through setArguments, which Android
            // keeps when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
