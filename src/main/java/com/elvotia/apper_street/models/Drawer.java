/*
 * Holds one menu entry: the icon resource id and the name are fixed at construction, and the
 * selected flag can change.
 */
package com.elvotia.apper_street.models;

/**
 * One entry of the side menu.
 */
public class Drawer {

    private int imageResource;
    private String name;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;

    public Drawer(int imageResource, String name) {
        this.imageResource = imageResource;
        this.name = name;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
