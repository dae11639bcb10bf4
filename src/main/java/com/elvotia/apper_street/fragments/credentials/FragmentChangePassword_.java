/*
 * Extends the password change fragment with AndroidAnnotations lifecycle wiring. init_ runs before
 * the parent's onCreate, reading integer resources and service objects and then calling init().
 * After the parent's onViewCreated, this fragment's own notifier calls onViewChanged, which binds
 * the email and password fields and the recovery control and then calls initViews. doOnResponse is
 * overridden to hand the parent's response handling to the UI thread after 700 ms. View references
 * are cleared when the view is destroyed, and the nested builder creates instances with arguments.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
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

public final class FragmentChangePassword_
    extends FragmentChangePassword
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment; it holds only this fragment as listener and fires once per
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the own notifier current so the registration in init_ attaches to it, then
        // restores the previous one after onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must precede super.onCreate so the parent's fields are filled before its onCreate logic
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when no content view exists, so binding before creation or after destruction yields
        // null references.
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
        // Clearing these references stops the fragment from keeping the destroyed hierarchy alive;
        // they are bound again on the next onViewCreated.
        contentView_ = null;
        vg_recover_passwords = null;
        et_email = null;
        et_old_password = null;
        et_password = null;
        et_password_confirm = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs the fragment attached to an activity, which supplies both resources and the
        // context for the services.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_password = resources_.getInteger(R.integer.text_password);
        text_fields_dont_match = resources_.getInteger(R.integer.text_fields_dont_match);
        text_ga_screen_recover_password = resources_.getInteger(R.integer.text_ga_screen_recover_password);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        validations = Validations_.getInstance_(getActivity());
        toast = CustomToast_.getInstance_(getActivity());
        // Runs after every field above is set; views are not yet bound.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentChangePassword_.FragmentBuilder_ builder() {
        return new FragmentChangePassword_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vg_recover_passwords = hasViews.internalFindViewById(R.id.vg_recover_passwords);
        et_email = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_email));
        et_old_password = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_old_password));
        et_password = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_password));
        et_password_confirm = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_password_confirm));
        // The click handler is set only when the layout contains this view, and it forwards to the
        // parent's method of the same name.
        if (vg_recover_passwords!= null) {
            vg_recover_passwords.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentChangePassword_ .this.vg_recover_passwords();
                }

            });
        }
        // Called after binding so initViews works with the bound fields.
        initViews();
    }

    @Override
    protected void doOnResponse(final DialogFragmentLoading dialogFragment, final boolean success, final String message) {
        // Defers the parent's handling by 700 ms on the UI thread; the arguments are final so the
        // posted task can capture them, and the caller returns before the handling runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentChangePassword_.super.doOnResponse(dialogFragment, success, message);
            }

        }
        , 700L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentChangePassword>
    {


        @Override
        public FragmentChangePassword build() {
            // Returns the subclass with the builder's argument bundle set on it.
            FragmentChangePassword_ fragment_ = new FragmentChangePassword_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
