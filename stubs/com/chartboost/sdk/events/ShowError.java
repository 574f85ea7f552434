/* Stand-in for the Chartboost SDK class ShowError: an error with a code and a message; plain local behaviour. */
package com.chartboost.sdk.events;

public class ShowError {
    private final int code;
    private final Exception exception;

    public ShowError(int code, String message) {
        this.code = code;
        this.exception = new Exception(message);
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ShowError code: " + code + " message: " + exception.getMessage();
    }
}
