package com.elvotia.apper_street.fragments;

/**
 * Implemented by screens that want a say on the back button: true lets the activity go back as
 * usual, false consumes the press.
 */
public interface OnBackPressListener {
    boolean onBackPressed();
}
