/*
 * Prepares the promotions dialog. onCreate installs this fragment's own view-change notifier while
 * init_ loads the app name and the appearance instance. onViewCreated fires the notifier, and
 * onViewChanged stores the close image and then calls init. The content view kept between
 * onCreateView and onDestroyView is the only source for lookups. The nested builder creates an
 * instance with its arguments.
 */
package com.elvotia.apper_street.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvotia.apper_street.services.Appearance_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogFragmentPromotions_
    extends DialogFragmentPromotions
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this fragment's notifier is current, init_ registers this fragment on it. The
        // prior notifier returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Any lookup made without a content view returns null.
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
        contentView_ = null;
        // The close image reference is cleared along with the content view, so it never points
        // into a destroyed hierarchy.
        iv_close = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app_name = resources_.getString(com.apperstreet.pizzalab.R.string.app_name);
        // Relies on getActivity() being non-null, which holds during onCreate.
        appearance = Appearance_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the reference is stored; no click listener is attached to this view here. The
        // ImageView cast throws if the view has another type, and init runs after the field is
        // bound.
        iv_close = ((ImageView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.iv_close));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, com.elvotia.apper_street.dialogs.DialogFragmentPromotions>
    {


        @Override
        public com.elvotia.apper_street.dialogs.DialogFragmentPromotions build() {
            com.elvotia.apper_street.dialogs.DialogFragmentPromotions_ fragment_ = new com.elvotia.apper_street.dialogs.DialogFragmentPromotions_();
            // The builder's arguments bundle is attached before return.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
