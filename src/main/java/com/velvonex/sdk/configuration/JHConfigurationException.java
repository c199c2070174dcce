package com.velvonex.sdk.configuration;

/**
 * A configuration that can't be read. Unchecked: screens ask for the configured actions outside
 * any try.
 */
public class JHConfigurationException extends RuntimeException {

    public JHConfigurationException(String message) {
        super(message);
    }

    public JHConfigurationException(Throwable cause) {
        super(cause);
    }
}
