package com.elvotia.apper_street.fragments.shopping_cart;

/**
 * What the payment page's response consumer returns; result "MDA=" means paid.
 */
public class ConsumerResponse {

    public String result;
}
