/* Stand-in for the Facebook Audience Network class AdError: only the members this project calls; plain local behaviour. */
package com.facebook.ads;

public class AdError {

    /** A load with an empty placement id gets no ad. */
    static final AdError NO_FILL = new AdError(1001, "No fill: empty placement id");

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
