/*
 * Account operations beyond ICommonAccountAction: switching accounts, plus verification code,
 * password change, password reset and registration, each sent as a Model and answered through an
 * ApiCallBack of LoginResult.
 */
package com.velvonex.sdk.iapi;

import android.content.Context;

import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ICommonAccountAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;

public interface IAccountAction extends ICommonAccountAction {

    void switchAccount(Context context);

    void requestVerificationCode(Context context, Model model, ApiCallBack<LoginResult> resultCallback);

    void changePassword(Context context, Model model, ApiCallBack<LoginResult> resultCallback);

    void forgetPassword(Context context, Model model, ApiCallBack<LoginResult> resultCallback);

    void register(Context context, Model model, ApiCallBack<LoginResult> resultCallback);
}
