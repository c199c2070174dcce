/*
 * Logs in through the Facebook SDK and hands the result to the caller's ApiCallBack as a db
 * Account. login prepares the CallbackManager and LoginManager, ends any current session, starts
 * the read-permission login and registers the callback that builds the Account. The Facebook
 * result comes back through onActivityResult, which passes it to the same CallbackManager so that
 * the callback fires.
 */
package com.velvonex.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;

import java.util.Arrays;

public class FacebookLogin implements ILogin {

    private CallbackManager mCallbackManager;
    private com.facebook.login.LoginManager mLoginManager;
    /**
     * Snapshot of the SDK's current token, refreshed by initFacebook on every login and used only
     * to decide whether to log out first.
     */
    private AccessToken mAccessToken;

    /**
     * mCallbackManager is created during login, so this must only be reached after login has run
     * at least once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {

        initFacebook();

        // A current session is ended before the new login starts.
        if(mAccessToken != null){
            mLoginManager.logOut();
        }
        mLoginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        mLoginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // context must be an Activity for this cast; registering the callback after the launch
        // still works because the result only arrives later through onActivityResult.
        mLoginManager.logInWithReadPermissions((Activity)context, Arrays.asList("public_profile", "user_friends"));
        mLoginManager.registerCallback(
                mCallbackManager,
                new FacebookCallback<com.facebook.login.LoginResult>() {
                    @Override
                    public void onSuccess(com.facebook.login.LoginResult loginResult) {

                        Log.d("accessToken = " +loginResult.getAccessToken().getToken());
                        Account account = new Account();

                        String displayName;
                        // The profile may not be loaded right after login, and the user id then
                        // serves as both nick name and user name.
                        if (Profile.getCurrentProfile() == null) {
                            displayName = loginResult.getAccessToken().getUserId() ;
                        }else{
                            displayName = Profile.getCurrentProfile().getName() ;
                        }
                        account.setNickName(displayName);
                        account.setUserName(displayName);
                        account.setOpenId(loginResult.getAccessToken().getUserId());
                        account.setTempToken(loginResult.getAccessToken().getToken());

                        // Success carries the access token as tempToken and an empty message;
                        // cancel and error below both report FACEBOOK_LOGIN_FAIL with a blank
                        // Account and a reason.
                        apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_LOGIN_SUCCESS , new LoginResult(account , ""));

                    }

                    @Override
                    public void onCancel() {
                        Log.d("facebook login cancel");
                        apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_LOGIN_FAIL , new LoginResult(new Account(), "facebook login cancel"));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("facebook login error, the reason is " + e.getMessage());
                        apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_LOGIN_FAIL , new LoginResult(new Account(),e.getMessage()));
                    }
                });
    }

    private void initFacebook(){
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        if (mLoginManager == null) {
            mLoginManager = LoginManager.getInstance();
        }
        mAccessToken = AccessToken.getCurrentAccessToken();
    }


}
