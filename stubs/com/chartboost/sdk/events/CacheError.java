/* Stand-in for the Chartboost SDK class CacheError: an error with a code and a message; plain local behaviour. */
package com.chartboost.sdk.events;

public class CacheError {
    private final int code;
    private final Exception exception;

    public CacheError(int code, String message) {
        this.code = code;
        this.exception = new Exception(message);
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "CacheError code: " + code + " message: " + exception.getMessage();
    }
}
