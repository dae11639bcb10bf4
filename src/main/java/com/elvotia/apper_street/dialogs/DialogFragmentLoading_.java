/*
 * Prepares the loading dialog and gives its delayed dismissal a real delay. onCreate installs this
 * fragment's own view-change notifier while init_ loads the app name and the appearance instance
 * that onCreateView uses for the loading template. onViewChanged binds nothing. The
 * dismissWithDelay override posts the superclass body to the UI thread 500 ms later, so the
 * isAdded check runs at that later moment. The nested builder creates an instance with the
 * builder's arguments.
 */
package com.elvotia.apper_street.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.services.Appearance_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogFragmentLoading_
    extends DialogFragmentLoading
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ land on this fragment's notifier. The
        // previous notifier is restored once super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so a lookup then yields null.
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
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        // getActivity() is used without a null check; onCreate runs while the fragment is
        // attached.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app_name = resources_.getString(com.apperstreet.pizzalab.R.string.app_name);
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
    }

    @Override
    protected void dismissWithDelay() {
        // For example, dismiss() called at time 0 without the immediate flag makes the base body
        // run about 500 ms later on the UI thread. If the fragment was removed in the meantime,
        // isAdded is false and nothing happens.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // This must call the superclass method. Calling dismissWithDelay() here would post
                // the task again instead of dismissing.
                DialogFragmentLoading_.super.dismissWithDelay();
            }

        }
        , 500);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, com.elvotia.apper_street.dialogs.DialogFragmentLoading>
    {


        @Override
        public com.elvotia.apper_street.dialogs.DialogFragmentLoading build() {
            com.elvotia.apper_street.dialogs.DialogFragmentLoading_ fragment_ = new com.elvotia.apper_street.dialogs.DialogFragmentLoading_();
            // Attaches the builder's arguments before the instance is handed out.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
