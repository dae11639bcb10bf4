/*
 * Concrete DialogFragmentAskForFreeMeat that carries out the injection and view binding its
 * parent's annotations declare. onCreate registers this fragment with a notifier and fills
 * app_name and appearance before the parent's onCreate runs. onCreateView keeps the inflated root
 * so internalFindViewById can search it. onViewCreated fires the notifier, which calls
 * onViewChanged to look up the image views, attach the three click handlers and finally run init.
 * onDestroyView clears the root and the view fields so destroyed views are not kept, and builder()
 * creates new instances with any arguments set on them.
 */
package com.elvotia.apper_street.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.realexpayments.hpp.R;
import com.elvotia.apper_street.services.Appearance_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogFragmentAskForFreeMeat_
    extends DialogFragmentAskForFreeMeat
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own while init_ registers the
        // listener, so that registration lands here. The previous notifier is restored afterwards
        // for any other code that was using it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked here. A view of the wrong type for an id fails with
        // ClassCastException at the caller's assignment instead.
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
        iv_meat = null;
        iv_meat_tick = null;
        iv_vegetables = null;
        iv_vegetables_tick = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app_name = resources_.getString(R.string.app_name);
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
        iv_meat = ((ImageView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.iv_meat));
        iv_meat_tick = ((ImageView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.iv_meat_tick));
        iv_vegetables = ((ImageView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.iv_vegetables));
        iv_vegetables_tick = ((ImageView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.iv_vegetables_tick));
        View view_vg_meat = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_meat);
        View view_vg_vegetables = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_vegetables);
        View view_vg_done = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_done);
        // A click target that is missing from the template layout is skipped instead of causing a
        // NullPointerException.
        if (view_vg_meat!= null) {
            view_vg_meat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialogFragmentAskForFreeMeat_.this.vg_meat();
                }

            }
            );
        }
        if (view_vg_vegetables!= null) {
            view_vg_vegetables.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialogFragmentAskForFreeMeat_.this.vg_vegetables();
                }

            }
            );
        }
        if (view_vg_done!= null) {
            view_vg_done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialogFragmentAskForFreeMeat_.this.vg_done();
                }

            }
            );
        }
        // init runs last, so refreshIcons finds the four image views already assigned.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, com.elvotia.apper_street.dialogs.DialogFragmentAskForFreeMeat >
    {


        @Override
        public com.elvotia.apper_street.dialogs.DialogFragmentAskForFreeMeat build() {
            com.elvotia.apper_street.dialogs.DialogFragmentAskForFreeMeat_ fragment_ = new com.elvotia.apper_street.dialogs.DialogFragmentAskForFreeMeat_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
