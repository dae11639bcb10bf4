package com.elvotia.apper_street.fragments.shopping_cart;

/**
 * Moves between the confirm steps of the cart: promotions and sending the order.
 */
public interface NavigationShoppingCart {

    void back();

    void goToPromos();

    void goToSendOrder();
}
