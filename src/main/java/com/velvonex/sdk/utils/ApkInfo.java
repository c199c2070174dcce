/*
 * Reads the running app's package name, version code and label through its Context and
 * PackageManager.
 */
package com.velvonex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkInfo {

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when getPackageInfo failed and gave null.
        return info == null ? 0 : info.versionCode;
    }

    public static String getApkName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0: only the basic fields, versionCode among them, are needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApkInfo getPackageInfo fail, " + e.getMessage());
            return null;
        }
    }
}
