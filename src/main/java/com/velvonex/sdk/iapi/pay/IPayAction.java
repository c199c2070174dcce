/*
 * Contract that coordinates payment: initIPay takes a platform code and a UI Handler and returns
 * an int, and startPay begins a purchase. The game Context and PayResult callback have accessors.
 * Order data travels as Model values: createOrderParams builds one from a PayInfo for
 * getOrderInfo, and confirmOrderInfo and getPayChannelProductId take order info as a Model.
 * Omitted orders are saved, checked, read and cleared per platform code as strings.
 */
package com.velvonex.sdk.iapi.pay;

import android.content.Context;
import android.os.Handler;

import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;

public interface IPayAction extends IAction {
    int initIPay(int platFormCode, Handler handler) ;

    void startPay(Context context, PayInfo info, ApiCallBack<PayResult> base) ;

    void setGameContext(Context context) ;

    Context getGameContext() ;

    ApiCallBack<PayResult> getGamePayCallback() ;

    Model createOrderParams(PayInfo info) ;

    void getOrderInfo(Model orderParams, ApiCallBack<PayResult> apiCallback) ;

    void notifyObserverPaySuccess(PayInfo info) ;

    void invokePayUI(PayInfo info, ApiCallBack<PayResult> callback) ;

    void confirmOrderInfo(Model orderInfo, ApiCallBack<PayResult> callback) ;

    void saveOmitOrder(int platForm, String order) ;

    boolean hasOmitOrder(int platForm) ;

    void clearOmitOrder(int platForm) ;

    String getOmitOrder(int platForm) ;

    void getPayChannelProductId(Context context, Model orderInfo, ApiCallBack<PayResult> callback) ;
}
