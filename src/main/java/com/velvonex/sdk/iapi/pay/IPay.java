/*
 * Contract for one payment platform: it is identified by a platform code, claims activity results
 * by request code, takes a UI Handler and starts payment reporting through a PayResult callback.
 */
package com.velvonex.sdk.iapi.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;

public interface IPay {
    int getPlatformCode() ;

    int getRequestCode() ;

    boolean isHandleActivityResult(int requestCode) ;

    void onActivityResult(int requestCode, int resultCode, Intent data) ;

    void setUIHandler(Handler handler) ;

    void pay(Context context, PayInfo info, ApiCallBack<PayResult> apiCallBack) ;
}
