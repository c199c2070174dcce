package com.velvonex.sdk.utils;

/**
 * The SDK's logger: debug and info lines only while Constants.DEBUG is set.
 */
public class Log {
    private static final String TAG = "VelvonexSDK";

    public static void d(String msg) {
        if (Constants.DEBUG) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (Constants.DEBUG) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
