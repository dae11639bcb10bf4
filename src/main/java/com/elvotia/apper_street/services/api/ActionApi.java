package com.elvotia.apper_street.services.api;

/**
 * What a request to the /app/...php controllers asks for; sent as its name.
 */
public enum ActionApi {
    GET_DATA, SEND_ORDER, CREATE_ACCOUNT, UPDATE_ACCOUNT, UPDATE_ALLERGENS, UPDATE_FREEMEAT
}
