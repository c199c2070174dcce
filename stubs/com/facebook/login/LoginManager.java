/*
 * Stand-in for the Facebook SDK's LoginManager: signing in opens the stand-in Facebook screen;
 * its answer, through the registered callback, makes the stand-in user the current one.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * The audience is ignored here, unlike the SDK, which keeps it for the next sign-in.
     */
    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        return this;
    }

    /**
     * The login behavior is ignored as well, where the SDK would keep it.
     */
    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent extras = new Intent();
        extras.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        FacebookActivity.start(activity, FacebookActivity.ACTION_LOGIN, extras,
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // Any result other than RESULT_OK with data counts as a cancel here; the
                        // SDK also reports failures through onError, which this stub never calls.
                        if (resultCode != Activity.RESULT_OK || data == null) {
                            callback.onCancel();
                            return true;
                        }
                        AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                                data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
                        AccessToken.setCurrentAccessToken(token);
                        Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra(FacebookActivity.EXTRA_USER_NAME)));
                        callback.onSuccess(new LoginResult(token));
                        return true;
                    }
                });
    }
}
