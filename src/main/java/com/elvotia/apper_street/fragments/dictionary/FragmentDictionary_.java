/*
 * Binds the FragmentDictionary screen to its integer resources, services, dictionary and adapter
 * instances, and views. onCreate makes this fragment's notifier current while init_ registers the
 * fragment, fills the fields and calls init(). The view created by the superclass is kept in
 * onCreateView and searched by internalFindViewById. onViewCreated fires the notifier so
 * onViewChanged can look up the four views, wire the filter click to rpv_filter_terms() and call
 * initViews(). onDestroyView nulls those references, and builder() produces an instance carrying
 * the given arguments.
 */
package com.elvotia.apper_street.fragments.dictionary;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.DictionaryAdapter_;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Dictionary_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentDictionary_
    extends FragmentDictionary
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Holds this fragment's own listeners; it is notified only from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registration inside init_ reaches it; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Fields are filled before super.onCreate, so the superclass and init() can rely on them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held, that is before onCreateView or after
        // onDestroyView.
        return ((T) (contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view comes from the superclass and is stored for lookups.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy go; they are set again when a new
        // view is created.
        contentView_ = null;
        eov_dictionary = null;
        rv_terms = null;
        rpv_filter_terms = null;
        et_query_term = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Requires an attached activity, which is the case during onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.text_alphabetic_order = resources_.getInteger(R.integer.text_alphabetic_order);
        this.text_uds = resources_.getInteger(R.integer.text_uds);
        this.text_ga_screen_dictionary = resources_.getInteger(R.integer.text_ga_screen_dictionary);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        dictionary = Dictionary_.getInstance_(getActivity());
        // The dictionary and its adapter are obtained per activity, alongside the shared app and
        // service instances.
        adapter = DictionaryAdapter_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the superclass's onViewCreated ensures the lookups in onViewChanged find
        // the real views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentDictionary_ .FragmentBuilder_ builder() {
        return new FragmentDictionary_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        eov_dictionary = ((ExclusiveOptionView) hasViews.internalFindViewById(R.id.eov_dictionary));
        rv_terms = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_terms));
        // This lookup has no cast, so its type is inferred from the field it is assigned to.
        rpv_filter_terms = hasViews.internalFindViewById(R.id.rpv_filter_terms);
        et_query_term = ((BindFormEditText) hasViews.internalFindViewById(R.id.et_query_term));
        // The filter view is optional; a layout without it simply gets no click handler.
        if (rpv_filter_terms!= null) {
            rpv_filter_terms.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Clicking calls the rpv_filter_terms() method of the superclass, which shares
                    // the view field's name.
                    rpv_filter_terms();
                }

            }
            );
        }
        // initViews() runs after all lookups, with any missing view left null.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentDictionary_ .FragmentBuilder_, FragmentDictionary>
    {


        @Override
        public FragmentDictionary build() {
            FragmentDictionary_ fragment_ = new FragmentDictionary_();
            // The arguments gathered by the builder become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
