/*
 * Plain fields for a menu entry, except the icon: setIconUrl starts a thread that downloads and
 * decodes the URL into the icon field that getIcon reads. Until a download has decoded there is no
 * icon, and nothing tells callers when one arrives, so they must read getIcon again.
 */
package com.velvonex.sdk.usercenter.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvonex.sdk.utils.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One item of the floating menu, as the server lists it. Its icon is fetched from icon_url off
 * the main thread; until then it has none.
 */
public class UserCenterItem {
    private String type;
    private String iconUrl;
    /**
     * volatile so a reader on the UI thread sees the bitmap written by the download thread.
     */
    private volatile Bitmap icon;
    private String item;
    private String viewUrl;
    private String className;
    private String methodName;
    private String methodParams;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
        // Each call starts its own thread; if calls for different URLs overlap, the last download
        // to finish sets the icon.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(iconUrl).openConnection();
                    InputStream in = connection.getInputStream();
                    // decodeStream gives null when the bytes are not an image, and that null then
                    // replaces any earlier icon.
                    icon = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a network error, is only logged; the
                    // icon is not cleared here.
                    Log.e("UserCenterItem icon fail, " + iconUrl + ", " + e.getMessage());
                }
            }
        }.start();
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodParams() {
        return methodParams;
    }

    public void setMethodParams(String methodParams) {
        this.methodParams = methodParams;
    }
}
