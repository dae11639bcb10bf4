package com.elvotia.apper_street.services.api;

/**
 * A service that takes its state from data the server sent.
 */
public interface PopulableService<T> {

    boolean populate(T data);
}
