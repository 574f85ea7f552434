/* Stand-in for the Vungle SDK class VungleException: an error with a code and a message. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int exceptionCode;

    public VungleException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    @Override
    public String getLocalizedMessage() {
        return getMessage() + " (code " + exceptionCode + ")";
    }
}
