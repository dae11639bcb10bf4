package com.elvotia.apper_street.services.api;

/**
 * Answer of the /app/...php controllers. JSON: {success, message, data}.
 */
public class ApperApiResponse<T> {

    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
