/*
 * A single shared instance, built on the first getInstance call. init stores the application
 * context rather than the context passed in, so no Activity is kept alive.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

public class PayConfiguration extends BaseConfiguration {
    private static PayConfiguration instance;
    private Context mContext;

    private PayConfiguration() {
    }

    public static PayConfiguration getInstance() {
        if (instance == null) {
            instance = new PayConfiguration();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
