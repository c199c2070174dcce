package com.velvonex.sdk.utils;

public class TimeUtil {

    /**
     * Seconds since the epoch.
     */
    public static int unixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
