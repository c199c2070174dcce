/*
 * Holds one message for an exit outcome. It is Serializable and prints the message for logs.
 */
package com.velvonex.sdk.iapi.callback;

import java.io.Serializable;

public class ExitResult implements Serializable {
    private String message;

    public ExitResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ExitResult{message='" + message + "'}";
    }
}
