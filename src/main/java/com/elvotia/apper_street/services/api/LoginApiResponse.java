package com.elvotia.apper_street.services.api;

import com.elvotia.apper_street.models.Customer;

/**
 * Answer of auth/signup, also read from error bodies. JSON: {message, token, data: Customer}.
 */
public class LoginApiResponse {

    private String message;
    private String token;
    private Customer data;

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public Customer getData() {
        return data;
    }
}
