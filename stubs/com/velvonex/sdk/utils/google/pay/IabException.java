/*
 * Stand-in for the Google Play billing helper's IabException.
 */
package com.velvonex.sdk.utils.google.pay;

public class IabException extends Exception {
    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
