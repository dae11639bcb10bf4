/*
 * Holds the app's custom permission names as string constants for code that refers to them.
 */
package com.ralrobex.apper_street;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.apperstreet.pizzalab.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.apperstreet.pizzalab.MAPS_RECEIVE";
    }

}
