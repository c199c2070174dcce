/*
 * Stand-in for Google Play services' ConnectionResult.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final String errorMessage;

    /**
     * Unlike the Play services class, this one is built from a message alone, with no error code.
     */
    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
