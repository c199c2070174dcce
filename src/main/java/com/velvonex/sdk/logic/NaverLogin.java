/*
 * Signs a user in with Naver and turns the result into an Account for the SDK's login callback.
 * login stores the activity and callback, initializes the shared OAuthLogin client from
 * NaverConfig and the package name, then opens Naver's login screen with mOAuthLoginHandler. On
 * success the handler reads the access token, and getNaverInfo fetches the profile on a background
 * thread. getResponse reads the body, getAccount parses it, and callback hands the result back on
 * the UI thread. A failed sign-in reports NAVER_LOGIN_FAIL straight from the handler instead.
 */
package com.velvonex.sdk.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.configuration.NaverConfig;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverLogin implements ILogin {
    /**
     * Set by login; the cast there means the context passed in has to be a BaseActivity.
     */
    private BaseActivity mActivity;
    private OAuthLogin mOAuthLogin;
    private ApiCallBack<LoginResult> mApiCallBack;

    @SuppressLint("HandlerLeak")
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            if (success) {
                Log.d("naver login success");
                String accessToken = mOAuthLogin.getAccessToken(mActivity);
                getNaverInfo(accessToken);
            } else {
                String errorCode = mOAuthLogin.getLastErrorCode(mActivity).getCode();
                String errorDesc = mOAuthLogin.getLastErrorDesc(mActivity);
                Log.d("naver login fail, code = " + errorCode + ", msg = " + errorDesc);
                // This failure is reported directly rather than through callback, so it is not
                // posted with runOnUiThread.
                mApiCallBack.onFinished(Constants.StatusCode.NAVER_LOGIN_FAIL, new LoginResult(new Account(), "Naver Login fail"));
            }
        }
    };

    /**
     * Runs the profile request on a new thread so the network call stays off the caller's thread.
     * Each outcome ends in callback: 22 on success, 23 on a non-200 response or any exception.
     */
    private void getNaverInfo(final String token) {
        new Thread() {
            @Override
            public void run() {
                String auth = "Bearer " + token;
                try {
                    URL url = new URL(com.velvonex.sdk.http.VelvonexHttpHelper.hosted("https://openapi.naver.com/v1/nid/me"));
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    Log.d("header = Bearer ***");
                    con.setRequestProperty("Authorization", auth);
                    int responseCode = con.getResponseCode();
                    if (responseCode == 200) {
                        InputStream is = con.getInputStream();
                        String response = getResponse(is);
                        Log.d("response.toString = " + response);
                        // A JSON error here, such as a missing id, falls into the catch below and
                        // is reported as 23.
                        Account account = getAccount(response);
                        callback(22, account, "");
                    } else {
                        String response = getResponse(con.getErrorStream());
                        Log.d("naver get userInfo fail, response.toString() = " + response);
                        callback(23, new Account(), "Naver Login fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback(23, new Account(), "Naver Login fail.");
                }
            }
        }.start();
    }

    /**
     * Only response.id is required; name and email fall back to the open id. So
     * {"response":{"id":"abc"}} yields an open id, nickname and user name that are all "abc".
     */
    private Account getAccount(String response) throws JSONException {
        JSONObject userInfo = new JSONObject(response);
        Account account = new Account();
        String openId = userInfo.getJSONObject("response").getString("id");
        account.setOpenId(openId);
        try {
            String nickName = userInfo.getJSONObject("response").getString("name");
            account.setNickName(nickName);
        } catch (JSONException e) {
            account.setNickName(account.getOpenId());
        }
        try {
            String userName = userInfo.getJSONObject("response").getString("email");
            account.setUserName(userName);
        } catch (JSONException e) {
            account.setUserName(account.getOpenId());
        }
        return account;
    }

    /**
     * Lines are joined without separators, so a body split over two lines comes back as one
     * string. try-with-resources closes the reader and the stream with it.
     */
    private String getResponse(InputStream is) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String inputLine;
            StringBuilder response = new StringBuilder();
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine);
            }
            return response.toString();
        }
    }

    /**
     * Posts to the UI thread so mApiCallBack runs there, even though getNaverInfo calls this from
     * its worker thread.
     */
    private void callback(final int errorCode, final Account account, final String errorMsg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mApiCallBack.onFinished(errorCode, new LoginResult(account, errorMsg));
            }
        });
    }

    @Override
    public void login(Context mContext, Model model, ApiCallBack<LoginResult> callBack) {
        mActivity = (BaseActivity) mContext;
        this.mApiCallBack = callBack;
        // Must follow the assignments above because initNaver reads mActivity.
        initNaver();
        mOAuthLogin.startOauthLoginActivity(mActivity, mOAuthLoginHandler);
    }

    private void initNaver() {
        mOAuthLogin = OAuthLogin.getInstance();
        mOAuthLogin.init(mActivity,
                NaverConfig.getInstance(mActivity).getClientId(),
                NaverConfig.getInstance(mActivity).getClientSecret(),
                ApkInfo.getApkName(mActivity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
