/*
 * Extends the map preselection dialog with its view and resource wiring. During onCreate it loads
 * an app-name string and an integer resource, gets the appearance service and page adapter, and
 * registers itself for view-change notice. Once the view exists, onViewCreated fires that notice,
 * so onViewChanged binds the pager, page indicator and distance views and hooks the close click,
 * then calls init(). View lookups go through the content view kept by onCreateView, which
 * onDestroyView clears along with the view fields. selectPage is deferred on the UI thread, and
 * the nested builder creates instances with arguments.
 */
package com.elvotia.apper_street.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.realexpayments.hpp.R;
import com.elvotia.apper_street.adapters.EstablishmentsPreselectionOrderPageAdapter_;
import com.elvotia.apper_street.services.Appearance_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogFragmentPreselectionOrderWhereMap_
    extends DialogFragmentPreselectionOrderWhereMap
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; listeners registered while it is the current notifier get
     * its notifyViewChanged call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped in around init_ so that its registration lands on this
        // instance's notifier. The previous notifier is restored afterwards so later registrations
        // elsewhere are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be released while the
        // fragment may live on; onViewChanged binds them again for the next view.
        contentView_ = null;
        vp_establishments = null;
        pi_establishments = null;
        tv_distance = null;
        tv_distance_container = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app_name = resources_.getString(R.string.app_name);
        text_to = resources_.getInteger(com.apperstreet.pizzalab.R.integer.text_to);
        appearance = Appearance_.getInstance_(this.getActivity());
        adapter = EstablishmentsPreselectionOrderPageAdapter_.getInstance_(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for the listener registered in init_, after the superclass has
        // handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vp_establishments = ((ViewPager) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vp_establishments));
        pi_establishments = ((CirclePageIndicator) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.pi_establishments));
        tv_distance = ((TextView) hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_distance));
        tv_distance_container = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.tv_distance_container);
        {
            // The close container may be absent from the layout, so the click handler is attached
            // only when it is found.
            View view = hasViews.internalFindViewById(com.apperstreet.pizzalab.R.id.vg_close_dialog_selected_establishment);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        vg_close_dialog_selected_establishment();
                    }

                }
                );
            }
        }
        // init() runs last so it sees every view field already bound.
        init();
    }

    @Override
    protected void selectPage() {
        // Runs the parent's page selection on the UI thread after a 300 ms delay, under an empty
        // task id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DialogFragmentPreselectionOrderWhereMap_.super.selectPage();
            }

        }
        , 300);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< FragmentBuilder_ , DialogFragmentPreselectionOrderWhereMap >
    {


        @Override
        public DialogFragmentPreselectionOrderWhereMap build() {
            // The arguments collected by the builder are set on the new instance before it is
            // returned.
            DialogFragmentPreselectionOrderWhereMap_ fragment_ = new DialogFragmentPreselectionOrderWhereMap_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
