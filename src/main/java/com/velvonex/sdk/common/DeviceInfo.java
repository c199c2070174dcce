/*
 * Collects device, network, screen and app identifiers and packs them into payloads for the SDK. A
 * single lazily created instance keeps the first Context it receives in a static field. Its
 * constructor starts a background thread that fills the static advertising ID. Four payload
 * builders each combine a different subset of the getters with version data from SdkInfo,
 * CoreConfig and ApkInfo. Only the V2 builder reads the advertising ID, so its value depends on
 * whether that thread has finished.
 */
package com.velvonex.sdk.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * This is static, so every call on the singleton uses the Context passed when the instance was
     * first created, and later contexts are ignored.
     */
    private static Context mContext;
    private static DeviceInfo instance = null;


    /**
     * Builds the instance only when none exists and returns it, so the context argument matters
     * only on that first call.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            mContext = context;
            instance = new DeviceInfo();
        }
        return instance;
    }

    private DeviceInfo() {

        // The advertising ID lookup blocks on Google Play services, so it runs off the calling
        // thread and stores its result in ADID for later reads.
        new Thread() {
            @Override
            public void run() {
                ADID = getAdId();
            }
        }.start();
    }


    /**
     * Avoids repeating the maker when the model already starts with it. For example, manufacturer
     * "abc" with model "abc X1" gives "Abc X1", and model "X1" also gives "Abc X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as it is, and null or empty input
     * returns an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * Derives a UUID from hash codes instead of returning the raw identifiers. The Android ID hash
     * forms the high 64 bits, and the phone device ID and SIM serial hashes share the low 64 bits.
     */
    public String getDeviceUUID() {
        String deviceID = "";

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        // Without READ_PHONE_STATE, the telephony values are replaced by constant strings, so the
        // UUID then varies only with the Android ID.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("getDeviceUUID READ_PHONE_STATE Denied");
            tmDevice = "";
            tmSerial = "";
        } else {
            Log.d("getDeviceUUID READ_PHONE_STATE Granted");
            // Concatenating with "" turns a null result into the text "null", so hashCode below is
            // never called on null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        }

        androidId = "" + android.provider.Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The mask keeps the SIM hash in the lower 32 bits. Without it, a negative hash such as -1
        // would sign-extend to all 64 bits and overwrite the shifted device hash.
        UUID deviceUuid = new UUID((long) androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        deviceID = deviceUuid.toString();

        return deviceID;
    }

    public String getAndroidId() {
        return android.provider.Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * The constructor's background thread writes this and getDeviceInfoV2 reads it. volatile makes
     * the written value visible across threads, and the field stays null until the lookup
     * completes.
     */
    private static volatile String ADID;

    /**
     * This is a blocking call. It returns an empty string when Play services is missing or needs
     * repair, or when the lookup fails with an I/O error.
     */
    public String getAdId() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            return adInfo != null ? adInfo.getId() : "";
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "UNKNOWN" when the permission is denied and lowercase "unknown" when a granted
     * lookup yields null, so the two cases differ only by letter case.
     */
    public String getIMSI() {
        String imsi;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("getIMSI READ_PHONE_STATE Denied");
            imsi = "UNKNOWN";
        } else {
            Log.d("getIMSI READ_PHONE_STATE Granted");
            imsi = tm.getSubscriberId();
        }

        if (imsi == null) {
            imsi = "unknown";
        }
        return imsi;
    }

    public String getIMEI() {
        String imei;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("getIMEI READ_PHONE_STATE Denied");
            imei = "UNKNOWN";
        } else {
            Log.d("getIMEI READ_PHONE_STATE Granted");
            imei = tm.getDeviceId();
        }

        // Unlike getIMSI, this also maps an empty IMEI to "unknown".
        if (imei == null || imei.isEmpty()) {
            imei = "unknown";
        }
        return imei;
    }

    /*
	 *获取本机Ip地址
	 */
    public String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    /**
     * 返回当前手机mac地址
     */
    public String getMACAddress() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    /*
	 *把整数转化为以.分割的IP地址
	 *@param i输入数字
	 */
    public String intToIp(int i) {
        // The Wi-Fi address holds its first octet in the lowest byte.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);

    }


    /**
     * Formats the size as "width|height" in pixels, for example "1080|1920", using the size that
     * Display.getSize reports.
     */
    private String getScreenSize() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x + "|" + size.y;
    }

    private String getScreenWidth() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return String.valueOf(size.x);
    }

    private String getScreenHeight() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return String.valueOf(size.y);
    }


    /**
     * Builds the flat payload as a JSON string through Gson, and because it uses a HashMap the key
     * order is not fixed.
     */
    public String getDeviceInfo() {
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("android_sdk_level", "" + android.os.Build.VERSION.SDK_INT);
        deviceInfo.put("android_version", "" + android.os.Build.VERSION.RELEASE);
        deviceInfo.put("device_id", getDeviceUUID());
        // Each payload keeps an IMEI key but sends it empty, and getIMEI is not used to fill it.
        deviceInfo.put("imei", "");
        deviceInfo.put("ip_addr", getLocalIpAddress());
        deviceInfo.put("jh_channel", CoreConfig.getInstance(mContext).getVelvonexChannel());
        deviceInfo.put("sdk_version", SdkInfo.newInstance(mContext).getSdkVersion());
        return new Gson().toJson(deviceInfo);
    }

    public String getDeviceInfoNew() {
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("screen_size", getScreenSize());
        deviceInfo.put("device_id", getDeviceUUID());
        deviceInfo.put("device_name", getDeviceName());
        deviceInfo.put("imsi", getIMSI());
        deviceInfo.put("imei", "");

        deviceInfo.put("system_version", android.os.Build.VERSION.SDK_INT + "|" + android.os.Build.VERSION.RELEASE);
        deviceInfo.put("sdk_version", SdkInfo.newInstance(mContext).getSdkVersion());
        deviceInfo.put("package_name", ApkInfo.getApkPackageName(mContext));
        return new Gson().toJson(deviceInfo);
    }

    /**
     * Adds the application name, version code and a fixed "from" value to the fields of
     * getDeviceInfoNew and returns a JSONObject. A JSONException is only printed, so the returned
     * object may be only partly filled.
     */
    public JSONObject getDeviceInfoNewAgain() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("system_version", android.os.Build.VERSION.SDK_INT + "|" + android.os.Build.VERSION.RELEASE);
            deviceInfo.put("device_id", getDeviceUUID());
            deviceInfo.put("application_version", ApkInfo.getVersionCode(mContext) + "");
            deviceInfo.put("imei", "");
            deviceInfo.put("screen_size", getScreenSize());
            deviceInfo.put("application_name", ApkInfo.getApkName(mContext));
            deviceInfo.put("sdk_version", SdkInfo.newInstance(mContext).getSdkVersion());
            deviceInfo.put("device_name", getDeviceName());
            deviceInfo.put("from", "android");
            deviceInfo.put("imsi", getIMSI());
            deviceInfo.put("package_name", ApkInfo.getApkPackageName(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }


    /**
     * This payload carries screen width and height separately plus the Android ID and advertising
     * ID, and its iOS and IMEI fields are present but empty.
     */
    public JSONObject getDeviceInfoV2() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("device_id", getDeviceUUID());
            deviceInfo.put("screen_height", getScreenHeight());
            deviceInfo.put("screen_width", getScreenWidth());
            deviceInfo.put("ios_idfa", "");
            deviceInfo.put("android_imei", "");
            // ADID may still be null if the background lookup has not finished, and JSONObject.put
            // with a null value removes the key, so the field is then absent.
            deviceInfo.put("android_adv_id", ADID);
            deviceInfo.put("android_id", getAndroidId());
            deviceInfo.put("device_name", getDeviceName());
            deviceInfo.put("os_ver", android.os.Build.VERSION.SDK_INT + "|" + android.os.Build.VERSION.RELEASE);
            deviceInfo.put("sdk_ver", SdkInfo.newInstance(mContext).getSdkVersion());
            deviceInfo.put("package_name", ApkInfo.getApkPackageName(mContext));
            deviceInfo.put("os_type", "android");
            // net_type is stored as the number 0 rather than as a string like most other fields.
            deviceInfo.put("net_type", 0);
            deviceInfo.put("user_agent", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

}
