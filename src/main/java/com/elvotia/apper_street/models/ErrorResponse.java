/*
 * Holds the message of a failed server answer.
 */
package com.elvotia.apper_street.models;

/**
 * JSON: {"error": "..."}.
 */
public class ErrorResponse {

    /**
     * Null when the answer has no "error" key.
     */
    private String error;

    public String getError() {
        return error;
    }
}
