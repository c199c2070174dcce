/*
 * Account operations over Model parameters: login, third-party login, guest login, binding and
 * logout, each reporting through an ApiCallBack of LoginResult, plus a call to show the login UI
 * and a hook for the user the server returns.
 */
package com.velvonex.sdk.iapi.account;

import android.content.Context;

import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;

public interface ICommonAccountAction extends IAction {

    void onLoginRsp(User user);

    int getUserType(Context context);

    /**
     * Unlike the other calls, this one returns an ILogin, so the caller can forward activity
     * results for requestCode to it.
     */
    ILogin login(Context context, Model model, int requestCode, ApiCallBack<LoginResult> resultCallback);

    void otherPlatformLogin(Context context, Model model, ApiCallBack<LoginResult> resultCallback);

    void guestLogin(Context context, Model model, ApiCallBack<LoginResult> resultCallback);

    void bindAccount(Context context, Model model, ApiCallBack<LoginResult> resultCallback);

    void logout(Context context, ApiCallBack<LoginResult> resultCallback);

    void invokeLoginUI(Context context, ApiCallBack<LoginResult> resultCallback);

}
