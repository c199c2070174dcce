/*
 * Holds the SDK version constant and reads boolean debug flags from the host app's manifest
 * meta-data. A single instance keeps the first Context in a static field. Each flag is read
 * through getBooleanMetaData on first request and cached in a boxed field, where null means the
 * flag has not been read yet.
 */
package com.velvonex.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velvonex.sdk.utils.Log;

public class SdkInfo {

    /**
     * getSdkVersion returns this unchanged, and each DeviceInfo payload includes it.
     */
    private static final String SDK_VERSION = "2.5.6";
    private static final String JH_DEBUG = "VELVONEX_DEBUG";
    private static final String ONE_STORE_DEBUG = "ONE_STORE_DEBUG";
    private static Context mContext;
    private static SdkInfo instance;

    private SdkInfo() {
    }

    /**
     * Creates the shared instance only on the first call and returns it afterwards, so a context
     * passed later is ignored.
     */
    public static SdkInfo newInstance(Context context) {
        if (instance == null) {
            instance = new SdkInfo();
            mContext = context;
        }
        return instance;
    }

    /**
     * This stays null until getDebugModel first reads the manifest, and after that the cached
     * value is always returned.
     */
    private Boolean debugModel;

    public boolean getDebugModel() {
        if (debugModel == null) {
            debugModel = getBooleanMetaData(JH_DEBUG);
        }
        return debugModel;
    }
    private Boolean oneStoreDebug;

    public boolean isOneStoreDebug() {
        if (oneStoreDebug == null) {
            oneStoreDebug = getBooleanMetaData(ONE_STORE_DEBUG);
        }
        return oneStoreDebug;
    }

    /**
     * Bundle.getString returns null for a missing key, so the result is null when the key is
     * absent but "" when meta-data is missing or the package lookup fails.
     */
    private String getMetaData(String metaKey) {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString(metaKey);
            } else {
                Log.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdkinfo getMetaData catch exception, error message:"
                    + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Bundle.getInt gives 0 for a missing key, while -1 means the meta-data or the package info
     * could not be read.
     */
    private Integer getIntegerMetaData(String metaKey) {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getInt(metaKey);
            } else {
                Log.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdkinfo getMetaData catch exception, error message:"
                    + e.getMessage());
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A missing key and each failure path both yield false, so an absent flag counts as off.
     */
    private Boolean getBooleanMetaData(String metaKey) {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getBoolean(metaKey);
            } else {
                Log.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdkinfo getMetaData catch exception, error message:"
                    + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
