/*
 * A lazily created singleton. Its init keeps the application context of whatever context it is
 * given, so it holds no Activity beyond that screen.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

public class LoginClsConfiguration extends BaseConfiguration {
    private static LoginClsConfiguration instance;
    private Context mContext;

    private LoginClsConfiguration() {
    }

    public static LoginClsConfiguration getInstance() {
        if (instance == null) {
            instance = new LoginClsConfiguration();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
