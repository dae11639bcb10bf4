package com.elvotia.apper_street.services.api;

/**
 * Error body of the REST API. JSON: {"message": "..."}.
 */
public class ErrorApiResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
