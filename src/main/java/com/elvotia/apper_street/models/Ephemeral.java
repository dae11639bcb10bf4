package com.elvotia.apper_street.models;

/**
 * Something the server can switch off for a while (JSON key "active"); absent means active.
 */
public abstract class Ephemeral {

    private boolean active = true;

    public boolean isActive() {
        return active;
    }
}
