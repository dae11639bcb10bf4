/*
 * Wires the two-list strings dialog to its views and resources. onCreate installs this fragment's
 * own notifier while init_ loads the app name, two colors and the appearance and adapter beans,
 * then registers the fragment as a view listener. onCreateView keeps the root view, and
 * onViewCreated fires the notifier, which calls onViewChanged to look up every view by id and then
 * run init(). onDestroyView drops all view references, and the nested builder creates instances
 * with their arguments attached.
 */
package com.elvotia.apper_street.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.realexpayments.hpp.R;
import com.elvotia.apper_street.adapters.StringAdapter_;
import com.elvotia.apper_street.services.Appearance_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogFragmentStringsTwoLists_
    extends DialogFragmentStringsTwoLists
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so resources and beans are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view the parent built, because internalFindViewById searches inside it.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference once the view is gone, so the fragment holds no destroyed
        // views; the next onCreateView and onViewChanged cycle fills them again.
        this.contentView_ = null;
        this.rv_values = null;
        this.rv_values_2 = null;
        this.vg_root = null;
        this.v_overlay = null;
        this.v_separator = null;
        this.v_separator_2 = null;
        this.iv_close = null;
        this.tv_title = null;
        this.tv_title_2 = null;
        this.scrollView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // init_ is only called from onCreate, where getActivity() is expected to be attached.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app_name = resources_.getString(R.string.app_name);
        this.white = ContextCompat.getColor(getActivity(), com.apperstreet.pizzalab.R.color.white);
        this.white_transparent = ContextCompat.getColor(getActivity(), com.apperstreet.pizzalab.R.color.white_transparent);
        this.appearance = Appearance_.getInstance_(this.getActivity());
        this.adapter = StringAdapter_.getInstance_(this.getActivity());
        this.adapter_2 = StringAdapter_.getInstance_(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent has seen the view; it calls onViewChanged on this registered
        // fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DialogFragmentStringsTwoLists_.FragmentBuilder_ builder() {
        return new DialogFragmentStringsTwoLists_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids that are not in the layout leave their field null. scrollView's id comes from a
        // different package's R class.
        this.rv_values = ((RecyclerView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.rv_values));
        this.rv_values_2 = ((RecyclerView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.rv_values_2));
        this.vg_root = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_root);
        this.v_overlay = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.v_overlay);
        this.v_separator = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.v_separator);
        this.v_separator_2 = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.v_separator_2);
        this.iv_close = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.iv_close);
        this.tv_title = ((TextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_title));
        this.tv_title_2 = ((TextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_title_2));
        this.scrollView = ((ScrollView) hasViews.internalFindViewById(com.stripe.android.R.id.scrollView));
        // init() runs only after all view fields are bound.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DialogFragmentStringsTwoLists_.FragmentBuilder_, DialogFragmentStringsTwoLists>
    {


        @Override
        public DialogFragmentStringsTwoLists build() {
            DialogFragmentStringsTwoLists_ fragment_ = new DialogFragmentStringsTwoLists_();
            // Arguments gathered by the builder are set before the fragment is returned, so
            // getArguments() can read them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
