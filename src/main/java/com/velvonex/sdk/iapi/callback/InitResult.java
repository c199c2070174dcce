/*
 * Holds one message for an init outcome. It is Serializable and prints the message for logs.
 */
package com.velvonex.sdk.iapi.callback;

import java.io.Serializable;

public class InitResult implements Serializable {
    private String message;

    public InitResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "InitResult{message='" + message + "'}";
    }
}
