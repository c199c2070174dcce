/*
 * Saves, reads and clears one pending order string per channel through FileUtil's
 * shared-preference helpers, using the context captured when the singleton was first created.
 */
package com.velvonex.sdk.logic;

import android.content.Context;

import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;

/**
 * A process-wide singleton. It keeps one pending order string per channel in "velvonex_file", under
 * the key "velvonex_omit_order_info_<channelId>".
 */
public class PayManager {
    private static final String OMIT_ORDER_INFO = "velvonex_omit_order_info";
    private static PayManager mInstance;
    private static Context mContext;

    private PayManager() {

    }

    /**
     * The context is stored only on the first call. Later calls return the same instance and
     * ignore their argument, so the first context is used for all reads and writes.
     */
    public static PayManager newInstance(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new PayManager();
        }
        return mInstance;
    }

    public void saveOmitOrder(int channelId, String omitOrder) {
        Log.d("save omitOrder to sharedPreferences : " + omitOrder);
        FileUtil.saveToSharedPreferences(mContext, OMIT_ORDER_INFO + "_" + channelId, omitOrder, "velvonex_file");
    }

    public String getStoredOmitOrder(int channelId) {
        return FileUtil.getStringFromSharedPreferences(mContext, OMIT_ORDER_INFO + "_" + channelId, "velvonex_file");
    }

    public void clearStoredOmitOrder(int channelId) {
        Log.d("clear stored startPay info, platform = " + channelId);
        FileUtil.removeValueFromSharedPreferences(mContext, OMIT_ORDER_INFO + "_" + channelId, "velvonex_file");
    }
}
