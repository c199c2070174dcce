/*
 * Login through the SDK's HTTP helper: login passes the context, request Model and callback to
 * VelvonexHttpHelper.login, and onActivityResult has nothing to handle because no external
 * activity is started.
 */
package com.velvonex.sdk.logic;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;

public class VelvonexLogin implements ILogin {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }

    @Override
    public void login(Context context, Model model, ApiCallBack<LoginResult> apiCallBack) {
        VelvonexHttpHelper.login(context, model, apiCallBack);
    }


}
