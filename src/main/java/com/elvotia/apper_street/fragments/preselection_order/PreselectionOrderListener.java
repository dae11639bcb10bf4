package com.elvotia.apper_street.fragments.preselection_order;

/**
 * Callbacks from the zip code, where and when steps to the host that stacks them.
 */
public interface PreselectionOrderListener {

    void showWhereView(String zipCode, String country, String zoneZipCode, boolean propagateChanges);

    void hideWhereView();

    void showWhenView();

    void hideWhenView();

    void hideKeyboard();

    void performScrollDown();

    void canStartOrder(boolean canStartOrder);
}
