package com.elvotia.apper_street.models;

/**
 * One option as the option views show it: its text, image (or ""), whether it is chosen, how many
 * units are chosen and what it adds to the price.
 */
public class WrapperValueOption {

    private String value;
    private String urlImage;
    private boolean active;
    private int quantity;
    private double priceExtra;

    public WrapperValueOption(String value, String urlImage) {
        this.value = value;
        this.urlImage = urlImage;
    }

    public WrapperValueOption(String value, String urlImage, boolean active, double priceExtra) {
        this(value, urlImage);
        this.active = active;
        this.priceExtra = priceExtra;
    }

    public WrapperValueOption(String value, String urlImage, int quantity, double priceExtra) {
        this(value, urlImage);
        this.quantity = quantity;
        this.priceExtra = priceExtra;
    }

    public String getValue() {
        return value;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public boolean isActive() {
        return active;
    }

    public void changeState() {
        active = !active;
    }

    public double getPriceExtra() {
        return priceExtra;
    }

    public int getQuantity() {
        return quantity;
    }

    public void incrementQuantity() {
        quantity++;
    }

    public void reduceQuantity() {
        quantity--;
    }
}
