/*
 * Extends NewFragmentType with the wiring its annotations describe. init_ fills the color values,
 * the services and the preselection builder before the parent's onCreate runs. onViewChanged looks
 * up every widget in the inflated view, attaches the three click listeners and calls initViews.
 * onCreate keeps this instance's notifier current while init_ runs, so the fragment registers
 * itself on it, and onViewCreated later fires it. contentView_ holds the root from onCreateView
 * until onDestroyView, and internalFindViewById searches only inside it.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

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

public final class NewFragmentType_
    extends NewFragmentType
    implements HasViews, OnViewChangedListener
{

    /**
     * The listener is registered during init_ and notified once from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null outside the view's lifetime. While it is null, every internalFindViewById call returns
     * null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration inside init_ lands on it. The earlier
        // notifier is made current again after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the assigned fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a mismatch only fails at the caller's assignment.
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
        // Clears the root and every bound widget after the parent's teardown. onViewChanged
        // reassigns them for a new view.
        contentView_ = null;
        bt_delivery = null;
        bt_takeaway = null;
        bt_reservation = null;
        iv_background_delivery = null;
        iv_background_takeaway = null;
        iv_icon_delivery = null;
        iv_icon_takeaway = null;
        tv_delivery_title = null;
        tv_delivery_desc = null;
        tv_takeaway_title = null;
        tv_takeaway_desc = null;
        tv_reservation_title = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to this
        // instance's.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // ContextCompat.getColor returns a resolved color, which the parent passes straight to
        // setShapeColor.
        black_light_fabrica = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica);
        black_light_fabrica_3 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_3);
        black_light_fabrica_4 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_4);
        black_light_fabrica_5 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_5);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        establishmentService = Establishments_.getInstance_(getActivity());
        // The same builder lookup that the host fragment's init_ performs.
        newPreselectionOrderBuilder = NewPreselectionOrderBuilder_.getInstance_(getActivity());
        // init() is called only after every field above has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after the view exists lets onViewChanged find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewFragmentType_ .FragmentBuilder_ builder() {
        return new NewFragmentType_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the template view lacks that id. The click wiring below skips
        // null buttons, but initViews uses these fields directly, so the template must contain
        // every id.
        bt_delivery = ((BindRelativeLayout) hasViews.internalFindViewById(R.id.bt_delivery));
        bt_takeaway = ((BindRelativeLayout) hasViews.internalFindViewById(R.id.bt_takeaway));
        bt_reservation = ((BindRelativeLayout) hasViews.internalFindViewById(R.id.bt_reservation));
        iv_background_delivery = ((ImageView) hasViews.internalFindViewById(R.id.iv_background_delivery));
        iv_background_takeaway = ((ImageView) hasViews.internalFindViewById(R.id.iv_background_takeaway));
        iv_icon_delivery = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon_delivery));
        iv_icon_takeaway = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon_takeaway));
        tv_delivery_title = ((TextView) hasViews.internalFindViewById(R.id.tv_delivery_title));
        tv_delivery_desc = ((TextView) hasViews.internalFindViewById(R.id.tv_delivery_desc));
        tv_takeaway_title = ((TextView) hasViews.internalFindViewById(R.id.tv_takeaway_title));
        tv_takeaway_desc = ((TextView) hasViews.internalFindViewById(R.id.tv_takeaway_desc));
        tv_reservation_title = ((TextView) hasViews.internalFindViewById(R.id.tv_reservation_title));
        // Routes a tap to NewFragmentType.bt_delivery, which stores takeaway=false and recolors
        // both buttons.
        if (bt_delivery!= null) {
            bt_delivery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bt_delivery();
                }

            }
            );
        }
        if (bt_takeaway!= null) {
            bt_takeaway.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bt_takeaway();
                }

            }
            );
        }
        // The listener is attached even if initViews then hides the button. A GONE view receives
        // no taps, so the handler cannot fire.
        if (bt_reservation!= null) {
            bt_reservation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bt_reservation();
                }

            }
            );
        }
        // Runs after every field and listener is in place, because setupButtonsDefault touches the
        // widgets.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewFragmentType>
    {


        @Override
        public NewFragmentType build() {
            NewFragmentType_ fragment_ = new NewFragmentType_();
            // args holds whatever the builder setters collected, and it becomes the new fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
