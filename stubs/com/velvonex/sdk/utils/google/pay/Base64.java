/*
 * Stand-in for the Google Play billing helper's Base64.
 */
package com.velvonex.sdk.utils.google.pay;

public class Base64 {

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
