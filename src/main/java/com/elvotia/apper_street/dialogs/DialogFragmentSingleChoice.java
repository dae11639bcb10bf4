/*
 * Shows a notice with one labelled button on the blurred dialog base. The label id comes from an
 * integer resource, and all the button handlers passed to setupCustomView do nothing.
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
 * Notice with a single accept button that only closes it.
 */
@EFragment
public class DialogFragmentSingleChoice extends BlurDialogFragment {

    /**
     * Loaded during onCreate, before onCreateView passes it to appearance.getTextById.
     */
    @IntegerRes protected int text_accept;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only one label is passed, and every handler in the callback is empty, so no outcome is
        // reported back to the caller.
        return setupCustomView(getTitle(), message, appearance.getTextById(text_accept), null, null,
                new BlurDialogFragment.Callback() {
                    @Override
                    public void onClickPositiveButton() {
                    }

                    @Override
                    public void onClickNegativeButton() {
                    }

                    @Override
                    public void onClickNeutralButton() {
                    }
                });
    }
}
