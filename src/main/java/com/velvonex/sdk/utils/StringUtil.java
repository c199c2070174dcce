package com.velvonex.sdk.utils;

import android.content.Context;

import com.velvonex.sdk.common.DeviceInfo;

public class StringUtil {

    /**
     * The form a password is sent and stored in: its MD5. A stored password is already in that
     * form (the login screens feed it back), so it is returned as it is.
     */
    public static String generatePassword(String password) {
        if (isGeneratedPassword(password)) {
            return password;
        }
        return Cryptography.md5(password);
    }

    /**
     * Whether the text is a password already in its sent and stored form.
     */
    public static boolean isGeneratedPassword(String password) {
        return password.matches("[0-9a-f]{32}");
    }

    public static String getIPAddress(Context context) {
        String ip = DeviceInfo.getInstance(context).getLocalIpAddress();
        Log.d("ip address = " + ip);
        return ip;
    }
}
