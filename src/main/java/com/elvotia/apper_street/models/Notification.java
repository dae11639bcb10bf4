package com.elvotia.apper_street.models;

/**
 * JSON: {title, message, date}. Also used for the rows of the order recap.
 */
public class Notification {

    private String title;
    private String message;
    private String date;

    public Notification(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
