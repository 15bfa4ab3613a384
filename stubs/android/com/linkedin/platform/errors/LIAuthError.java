// Plain stand-in for the LinkedIn SDK sign-in service: the error a failed sign-in reports.
package com.linkedin.platform.errors;

public class LIAuthError {

    private String message;

    public LIAuthError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
