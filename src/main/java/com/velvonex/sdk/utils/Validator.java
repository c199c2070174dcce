/*
 * Checks e-mail, password and verification-code input against fixed whole-string patterns; null
 * never passes.
 */
package com.velvonex.sdk.utils;

import java.util.regex.Pattern;

public class Validator {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Passwords are 6 to 20 ASCII letters or digits, so abc123 passes and abc12 fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9]{6,20}$");
    /**
     * Codes are 4 to 8 letters or digits.
     */
    private static final Pattern VERIFICATION_CODE = Pattern.compile("^[a-zA-Z0-9]{4,8}$");

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean validatePassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean validateVerificationCode(String code) {
        return code != null && VERIFICATION_CODE.matcher(code).matches();
    }
}
