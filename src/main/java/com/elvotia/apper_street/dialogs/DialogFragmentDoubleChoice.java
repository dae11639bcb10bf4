/*
 * Shows a two-button question on the blurred dialog base. Callers set the label ids and an
 * optional Callback before the view is built, and onCreateView passes them, together with the
 * title and message, to setupCustomView.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Question with a positive and a negative button. The button labels are text ids of the
 * appearance; the callback is optional and runs after the dialog is dismissed.
 */
@EFragment
public class DialogFragmentDoubleChoice extends BlurDialogFragment {

    public interface Callback {
        void onClickPositiveButton();

        void onClickNegativeButton();
    }

    /**
     * Fallback label ids, loaded from integer resources during onCreate, so they are set before
     * onCreateView reads them.
     */
    @IntegerRes protected int text_yes;
    @IntegerRes protected int text_no;

    /**
     * A value of 0 means no label was chosen. For example, if setTextPositiveButton is never
     * called, the positive button shows appearance.getTextById(text_yes).
     */
    private int textPositiveButton;
    private int textNegativeButton;
    /**
     * Read when a button is pressed, not when the view is built, so setting it after the view
     * exists still takes effect.
     */
    private Callback callback;

    public void setTextPositiveButton(int textId) {
        textPositiveButton = textId;
    }

    public void setTextNegativeButton(int textId) {
        textNegativeButton = textId;
    }

    public void setCallback(Callback aCallback) {
        callback = aCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The labels are resolved only here, so calling the label setters after the view is
        // created does not change the buttons already shown.
        return setupCustomView(getTitle(), message,
                appearance.getTextById(textPositiveButton != 0 ? textPositiveButton : text_yes),
                appearance.getTextById(textNegativeButton != 0 ? textNegativeButton : text_no),
                null, new BlurDialogFragment.Callback() {
                    @Override
                    public void onClickPositiveButton() {
                        if (callback != null) callback.onClickPositiveButton();
                    }

                    @Override
                    public void onClickNegativeButton() {
                        if (callback != null) callback.onClickNegativeButton();
                    }

                    @Override
                    public void onClickNeutralButton() {
                    }
                });
    }
}
