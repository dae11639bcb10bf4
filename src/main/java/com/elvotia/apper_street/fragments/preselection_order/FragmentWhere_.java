/*
 * Supplies the wiring that FragmentWhere relies on. In onCreate it loads integer and colour
 * resources and service instances, then calls init(). After the parent builds the view, it looks
 * up every view field by id, attaches click handlers that forward to the parent's bt_* methods,
 * and calls initViews(). The root view returned by the parent is kept so internalFindViewById can
 * search it, and onDestroyView drops the root and every view field. A nested builder creates this
 * subclass with arguments, and selectEstablishmentForAndCenterMapToItWithDelay defers the parent's
 * work by 500 ms on the UI thread.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.EstablishmentsPreselectionOrderPageAdapter_;
import com.elvotia.apper_street.bind_views.views_group.BindLinearLayout;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentWhere_
    extends FragmentWhere
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewCreated fires it, so it reaches the listener that
     * init_ registers while this notifier is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current before init_ is what makes the
        // registerOnViewChangedListener call inside init_ land on it. The previous notifier is
        // restored afterwards, so other components are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the resources and service fields are already set
        // when the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root to search, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast to the caller's T; a view of the wrong type only fails at the caller's
        // assignment, as a ClassCastException.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view the parent built; it is the root that internalFindViewById searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each view field lets the fragment outlive its view without holding
        // the old hierarchy. onViewChanged fills them again the next time a view is created.
        contentView_ = null;
        vg_establishments = null;
        tv_distance_container = null;
        vg_delivery_takeaway = null;
        bt_delivery = null;
        bt_takeaway = null;
        bt_reservation = null;
        bt_reservation2 = null;
        vp_establishments = null;
        pi_establishments = null;
        tv_distance = null;
        tv_reservation_title = null;
        tv_reservation_title2 = null;
        ll_reservation = null;
        ll_reservation2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, because the resources and every getInstance_ call
        // below depend on it.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These text_* values are integer resources rather than strings, read once per onCreate;
        // black_fabrica is resolved to a colour int through ContextCompat.
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        text_not_takeaway = resources_.getInteger(R.integer.text_not_takeaway);
        text_to = resources_.getInteger(R.integer.text_to);
        black_fabrica = ContextCompat.getColor(getActivity(), R.color.black_fabrica);
        // Service objects are obtained from getInstance_ with the activity context. init() is
        // called last, so it can use all of them.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        establishmentService = Establishments_.getInstance_(getActivity());
        adapter = EstablishmentsPreselectionOrderPageAdapter_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated lets the parent finish its own setup first;
        // onViewChanged then binds the views and calls initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id that is missing from the built view leaves its field null, because
        // internalFindViewById returns what findViewById finds.
        vg_establishments = hasViews.internalFindViewById(R.id.vg_establishments);
        tv_distance_container = hasViews.internalFindViewById(R.id.tv_distance_container);
        vg_delivery_takeaway = hasViews.internalFindViewById(R.id.vg_delivery_takeaway);
        bt_delivery = ((BindLinearLayout) hasViews.internalFindViewById(R.id.bt_delivery));
        bt_takeaway = ((BindLinearLayout) hasViews.internalFindViewById(R.id.bt_takeaway));
        bt_reservation = ((BindLinearLayout) hasViews.internalFindViewById(R.id.bt_reservation));
        bt_reservation2 = ((BindLinearLayout) hasViews.internalFindViewById(R.id.bt_reservation2));
        vp_establishments = ((ViewPager) hasViews.internalFindViewById(R.id.vp_establishments));
        pi_establishments = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.pi_establishments));
        tv_distance = ((TextView) hasViews.internalFindViewById(R.id.tv_distance));
        tv_reservation_title = ((TextView) hasViews.internalFindViewById(R.id.tv_reservation_title));
        tv_reservation_title2 = ((TextView) hasViews.internalFindViewById(R.id.tv_reservation_title2));
        ll_reservation = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_reservation));
        ll_reservation2 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_reservation2));
        {
            // Each click handler is attached only when its view exists. A click forwards to the
            // parent method of the same name as the id.
            View view = hasViews.internalFindViewById(R.id.bt_delivery);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentWhere_.this.bt_delivery();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_takeaway);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentWhere_.this.bt_takeaway();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_reservation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentWhere_.this.bt_reservation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_reservation2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentWhere_.this.bt_reservation2();
                    }

                }
                );
            }
        }
        // initViews runs after every field and click handler is set, so it can rely on all of
        // them.
        initViews();
    }

    @Override
    protected void selectEstablishmentForAndCenterMapToItWithDelay(final Establishment establishment, final boolean animate, final boolean forTakeaway) {
        // Posts the parent's implementation to the main thread 500 ms later and returns at once;
        // the final parameters carry the arguments into the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Qualified super calls FragmentWhere's version; a plain call would re-enter this
                // override and post again.
                FragmentWhere_.super.selectEstablishmentForAndCenterMapToItWithDelay(establishment, animate, forTakeaway);
            }

        }
        , 500L);
    }

    /**
     * build() always returns a FragmentWhere_ carrying the builder's args as its arguments, so
     * fragments made this way get the wiring above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentWhere>
    {


        @Override
        public FragmentWhere build() {
            FragmentWhere_ fragment_ = new FragmentWhere_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
