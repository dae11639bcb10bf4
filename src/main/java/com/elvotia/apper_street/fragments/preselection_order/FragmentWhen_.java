/*
 * Subclass that wires FragmentWhen at runtime. In onCreate it loads the text id resources and
 * service instances. It keeps the root view returned by onCreateView. After the view exists, it
 * looks up the child views, attaches the change-date click, and then calls initViews. On
 * onDestroyView it drops all view references, and the nested builder creates instances with
 * arguments.
 */
package com.elvotia.apper_street.fragments.preselection_order;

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
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentWhen_
    extends FragmentWhen
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed while init_ registers the listener, then the
        // previous one is restored so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these avoids holding destroyed views; onViewChanged binds them again for the
        // next view.
        contentView_ = null;
        et_date = null;
        vg_aux_info_now = null;
        vg_change_date = null;
        vg_date = null;
        eov_when = null;
        tv_now_info = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_not_order_now = resources_.getInteger(R.integer.text_not_order_now);
        text_time_for_take_away = resources_.getInteger(R.integer.text_time_for_take_away);
        text_when_want_order = resources_.getInteger(R.integer.text_when_want_order);
        text_now = resources_.getInteger(R.integer.text_now);
        text_later = resources_.getInteger(R.integer.text_later);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        establishmentService = Establishments_.getInstance_(getActivity());
        // Both fields get the same Establishments instance for this activity.
        establishments = Establishments_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so view binding and initViews happen once the view
        // hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        et_date = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_date));
        vg_aux_info_now = hasViews.internalFindViewById(R.id.vg_aux_info_now);
        vg_change_date = hasViews.internalFindViewById(R.id.vg_change_date);
        vg_date = hasViews.internalFindViewById(R.id.vg_date);
        eov_when = ((ExclusiveOptionView) hasViews.internalFindViewById(R.id.eov_when));
        tv_now_info = ((TextView) hasViews.internalFindViewById(R.id.tv_now_info));
        // The click is wired only when the layout contains this view.
        if (vg_change_date!= null) {
            vg_change_date.setOnClickListener(new View.OnClickListener() {


                                                  @Override
                                                  public void onClick(View view) {
                                                      vg_change_date();
                                                  }

                                              }
            );
        }
        // Runs last so that every view field initViews touches is already bound.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentWhen>
    {


        @Override
        public FragmentWhen build() {
            FragmentWhen_ fragment_ = new FragmentWhen_();
            // args holds whatever was set on the builder before build.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
