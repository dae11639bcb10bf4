/*
 * Extends the login fragment with AndroidAnnotations lifecycle wiring. init_ runs before the
 * parent's onCreate, reading one integer resource and several service objects before calling
 * init(). When the view exists, this fragment's own notifier calls onViewChanged, which binds the
 * email and password fields and the sign-in controls. It also attaches click handlers to five
 * controls, three of which are kept only as locals, and then calls initViews. doOnResponse is
 * overridden to run the parent's handling on the UI thread after 700 ms, and the nested builder
 * creates instances with arguments.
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
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentLogin_
    extends FragmentLogin
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment, with this fragment as its only registered listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous notifier so other components' registrations are kept apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Placed before super.onCreate so the parent's onCreate sees the filled service and
        // resource fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when no content view exists, which the null checks in onViewChanged rely on.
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
        // Releases the root and bound views so they are not retained after destruction; the next
        // onViewCreated rebinds them.
        contentView_ = null;
        vg_sing_in_facebook = null;
        et_email = null;
        et_password = null;
        vg_sing_in = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Requires getActivity() to be non-null, so the fragment must be attached when onCreate
        // runs.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_ga_screen_login = resources_.getInteger(R.integer.text_ga_screen_login);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        cache = GlobalCache_.getInstance_(getActivity());
        toast = CustomToast_.getInstance_(getActivity());
        // The customer field is also filled from CurrentCustomer_.getInstance_, with the same call
        // as currentCustomer above.
        customer = CurrentCustomer_.getInstance_(getActivity());
        // Called after all injections; views are still unbound.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and leads to onViewChanged with this fragment as
        // the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentLogin_.FragmentBuilder_ builder() {
        return new FragmentLogin_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vg_sing_in_facebook = hasViews.internalFindViewById(R.id.vg_sing_in_facebook);
        et_email = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_email));
        et_password = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_password));
        vg_sing_in = hasViews.internalFindViewById(R.id.vg_sing_in);
        // These three controls only need click handling, so they are held in locals and never
        // stored or cleared.
        View view_vg_sing_in_twitter = hasViews.internalFindViewById(R.id.vg_sing_in_twitter);
        View view_v_sing_up = hasViews.internalFindViewById(R.id.v_sing_up);
        View view_v_recover_password = hasViews.internalFindViewById(R.id.v_recover_password);
        // Each handler is attached only if its view exists in the layout and delegates to the
        // parent method named after the control.
        if (vg_sing_in!= null) {
            vg_sing_in.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentLogin_ .this.vg_sing_in();
                }

            });
        }
        if (vg_sing_in_facebook!= null) {
            vg_sing_in_facebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentLogin_ .this.vg_sing_in_facebook();
                }

            });
        }
        if (view_vg_sing_in_twitter!= null) {
            view_vg_sing_in_twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentLogin_ .this.vg_sing_in_twitter();
                }

            });
        }
        if (view_v_sing_up!= null) {
            view_v_sing_up.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentLogin_ .this.v_sing_up();
                }

            });
        }
        if (view_v_recover_password!= null) {
            view_v_recover_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentLogin_ .this.v_recover_password();
                }

            });
        }
        // Comes last so initViews sees the bound fields.
        initViews();
    }

    @Override
    protected void doOnResponse(final DialogFragmentLoading dialogFragment, final boolean success, final String message) {
        // Runs the parent's response handling on the UI thread after a 700 ms delay; the final
        // parameters are captured by the task, so this method returns before the handling runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentLogin_.super.doOnResponse(dialogFragment, success, message);
            }

        }
        , 700L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentLogin>
    {


        @Override
        public FragmentLogin build() {
            // Creates the subclass and attaches the builder's argument bundle before returning it
            // as the parent type.
            FragmentLogin_ fragment_ = new FragmentLogin_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
