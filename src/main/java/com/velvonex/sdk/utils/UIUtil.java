/*
 * Shows short or long toasts from a resource id or a string. All four methods reuse one static
 * Toast, so a new message replaces the text and duration of the previous one instead of queuing
 * another toast.
 */
package com.velvonex.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class UIUtil {
    /**
     * Created on the first call with the application context; later calls reuse it and ignore
     * their own context.
     */
    private static Toast mToast;

    /**
     * 长时间的吐司提示
     *
     * @param context 上下文
     * @param resId   资源id
     */
    public static void showLongToast(Context context, int resId) {
        // The first call builds the toast. After that only the text and duration change before
        // show, so rapid calls update a single toast.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        // Toast creation and display need a thread with a Looper, normally the main thread.
        mToast.show();
    }


    /**
     * 短时间的吐司提示
     *
     * @param context 上下文
     * @param resId   资源id
     */
    public static void showShortToast(Context context, int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 长时间的吐司提示
     *
     * @param context  上下文
     * @param toastStr 吐司内容
     */
    public static void showLongToast(Context context, String toastStr) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), toastStr, Toast.LENGTH_LONG);
        } else {
            mToast.setText(toastStr);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * 短时间的吐司提示
     *
     * @param context  上下文
     * @param toastStr 吐司内容
     */
    public static void showShortToast(Context context, String toastStr) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), toastStr, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(toastStr);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
