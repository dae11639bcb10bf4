/*
 * Holds switches that are read only; every getter returns its parsed value unchanged except
 * shouldBePromosActive, which combines promosActive with the order's state.
 */
package com.elvotia.apper_street.models;

/**
 * Feature switches of the configuration. JSON keys are the field names; absent means off.
 */
public class Behaviour {

    private boolean newPreselection;
    private boolean onlyTakeaway;
    private boolean inAppBillingActive;
    private boolean allergensActive;
    private boolean promosActive;
    private boolean dictionaryActive;
    private boolean recipesActive;
    private boolean showVegansFilter;
    private boolean showAlertSectionsUncompleted;
    private boolean showImagesProducts;
    private boolean showImagesPromotions;
    private boolean showImagesLastOrders;
    private boolean showDayPromotion;
    /**
     * Null when the key is absent.
     */
    private String reservation_url;

    public boolean isNewPreselection() {
        return newPreselection;
    }

    public boolean isOnlyTakeaway() {
        return onlyTakeaway;
    }

    public boolean isInAppBillingActive() {
        return inAppBillingActive;
    }

    public boolean isAllergensActive() {
        return allergensActive;
    }

    public boolean isPromosActive() {
        return promosActive;
    }

    /**
     * The promotions step is shown when promotions are on and the order has promotions or can
     * take a discount code.
     */
    public boolean shouldBePromosActive(int totalPromotions, boolean showDiscount) {
        // Examples: promosActive true with 0 promotions and no discount gives false; with 2
        // promotions it gives true; promosActive false always gives false.
        return promosActive && (totalPromotions > 0 || showDiscount);
    }

    public boolean isDictionaryActive() {
        return dictionaryActive;
    }

    public boolean isRecipesActive() {
        return recipesActive;
    }

    public boolean isShowVegansFilter() {
        return showVegansFilter;
    }

    public boolean isShowAlertSectionsUncompleted() {
        return showAlertSectionsUncompleted;
    }

    public boolean isShowImagesProducts() {
        return showImagesProducts;
    }

    public boolean isShowImagesPromotions() {
        return showImagesPromotions;
    }

    public boolean isShowImagesLastOrders() {
        return showImagesLastOrders;
    }

    public boolean isShowDayPromotion() {
        return showDayPromotion;
    }

    /**
     * The getter name keeps the JSON key's spelling.
     */
    public String getReservation_url() {
        return reservation_url;
    }
}
