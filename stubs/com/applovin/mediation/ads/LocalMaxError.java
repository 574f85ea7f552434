/* Part of the AppLovin MAX stand-in (not an SDK class): the MaxError a failed local load delivers. */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;

final class LocalMaxError implements MaxError {

    /** A load with an empty ad unit id gets no ad. */
    static final LocalMaxError NO_FILL = new LocalMaxError(204, "No fill: empty ad unit id");

    private final int code;
    private final String message;

    private LocalMaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
