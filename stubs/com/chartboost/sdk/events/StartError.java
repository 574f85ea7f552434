/* Stand-in for the Chartboost SDK class StartError: an error with a code and a message; plain local behaviour. */
package com.chartboost.sdk.events;

public class StartError {
    private final int code;
    private final String message;

    public StartError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "StartError code: " + code + " message: " + message;
    }
}
