// Stand-in for the Realex HPP library's com.realexpayments.hpp.HPPError (not served): why a payment
// through the hosted payment page failed.
package com.realexpayments.hpp;

public class HPPError {

    private final String message;

    public HPPError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
