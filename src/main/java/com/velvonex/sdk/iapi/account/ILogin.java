/*
 * A login flow that starts from a Model and may finish in an activity result it receives through
 * onActivityResult.
 */
package com.velvonex.sdk.iapi.account;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;

public interface ILogin {

    void login(Context context, Model param, ApiCallBack<LoginResult> callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
