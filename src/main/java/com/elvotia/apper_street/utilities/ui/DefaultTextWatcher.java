package com.elvotia.apper_street.utilities.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that does nothing, so callers override only what they need.
 */
public class DefaultTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
