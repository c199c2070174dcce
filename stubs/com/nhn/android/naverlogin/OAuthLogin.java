/*
 * Stand-in for Naver login's OAuthLogin (Naver's sign-in service can't be had here): logging in
 * opens the stand-in Naver login screen; the access token it gives is kept, as the real one keeps
 * its token, so the same player gets the same token again.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OAuthLogin {
    static final String FILE = "naver_login_stand_in";
    private static OAuthLogin instance;
    private OAuthLoginHandler handler;
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("client_id", clientId).commit();
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        this.handler = handler;
        activity.startActivity(new Intent(activity, OAuthLoginActivity.class));
    }

    public String getAccessToken(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("access_token", null);
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastError.getDesc();
    }

    /** The login screen's answer, handed to the handler on the main thread. */
    void finished(final boolean success) {
        lastError = success ? OAuthErrorCode.NONE : OAuthErrorCode.CLIENT_USER_CANCEL;
        final OAuthLoginHandler target = handler;
        handler = null;
        if (target != null) {
            target.post(new Runnable() {
                @Override
                public void run() {
                    target.run(success);
                }
            });
        }
    }
}
