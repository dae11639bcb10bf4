/*
 * Concrete subclass returned by builder(). It fills the parent's injected beans, resources and
 * views, and calls init once the views exist. onCreate temporarily installs this fragment's own
 * notifier so that init_ registers the fragment with it, then restores the previous notifier.
 * onCreateView keeps the root view. onViewCreated then fires the notifier, which calls
 * onViewChanged to bind the view fields, wire the done button and run init last. onDestroyView
 * clears the root and every view field again.
 */
package com.elvotia.apper_street.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.realexpayments.hpp.R;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogFragmentPreselectionOrderChooseDayHour_
        extends DialogFragmentPreselectionOrderChooseDayHour
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around init_ makes the registration inside it land on this fragment's
        // notifier; restoring the old notifier afterwards leaves any outer one untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because both lookups go
        // through contentView_.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the root; it is stored here so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and the view fields so that no view outlives the fragment's view.
        contentView_ = null;
        rv_days = null;
        rv_hours = null;
        tv_am = null;
        tv_pm = null;
        iv_close = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs the fragment to be attached, because resources and beans all come from
        // getActivity().
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app_name = resources_.getString(R.string.app_name);
        color_background_id = resources_.getInteger(com.apperstreet.pizzalab.R.integer.color_background_id);
        appearance = Appearance_.getInstance_(getActivity());
        appearance = Appearance_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        // getInstance_ builds a new adapter on every call, so the day and hour lists never share
        // state.
        daysAdapter = DaysHoursAdapter_.getInstance_(getActivity());
        hoursAdapter = DaysHoursAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment now that the view tree exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DialogFragmentPreselectionOrderChooseDayHour_.FragmentBuilder_ builder() {
        return new DialogFragmentPreselectionOrderChooseDayHour_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields are filled from the stored root before init uses them.
        rv_days = (RecyclerView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.rv_days);
        rv_hours = (RecyclerView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.rv_hours);
        tv_am = (BindTextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_am);
        tv_pm = (BindTextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_pm);
        iv_close = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.iv_close);
        // The done button is optional; if the layout lacks it, no click handler is wired.
        View view_vg_done = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_done);
        if (view_vg_done != null) {
            view_vg_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vg_done();
                }
            });
        }
        // Runs last, so init sees every view field already bound.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<DialogFragmentPreselectionOrderChooseDayHour_.FragmentBuilder_, DialogFragmentPreselectionOrderChooseDayHour> {

        @Override
        public DialogFragmentPreselectionOrderChooseDayHour build() {
            // Arguments collected by the builder are attached before the fragment is returned.
            DialogFragmentPreselectionOrderChooseDayHour_ fragment_ = new DialogFragmentPreselectionOrderChooseDayHour_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Adapter subclass that takes its beans and resources from the given context; rebind repeats
     * that injection for a new context.
     */
    public static final class DaysHoursAdapter_
            extends DaysHoursAdapter {

        private Context context_;

        private DaysHoursAdapter_(Context context) {
            context_ = context;
            init_();
        }

        /**
         * Creates a new adapter on every call rather than reusing one.
         */
        public static DaysHoursAdapter_ getInstance_(Context context) {
            return new DaysHoursAdapter_(context);
        }

        private void init_() {
            Resources resources_ = context_.getResources();
            color_background_id = resources_.getInteger(com.apperstreet.pizzalab.R.integer.color_background_id);
            app = ApperApp_.getInstance();
            appearance = Appearance_.getInstance_(context_);
        }

        public void rebind(Context context) {
            context_ = context;
            init_();
        }

    }

}
