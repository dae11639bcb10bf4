package com.elvotia.apper_street.utilities.ui;

/**
 * Events about the cart panel, posted on the default EventBus.
 */
public enum ShoppingCartActions {
    UPDATE,
    COLLAPSE,
    EXPAND,
    HIDE,
    HAS_BEEN_SHOW,
    HAS_BEEN_HIDDEN,
    GO_TO_MY_ORDER,
    NEED_RECAP_ODER,
    NEED_TO_RESET_PROMOS
}
