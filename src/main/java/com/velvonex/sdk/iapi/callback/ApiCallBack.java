/*
 * A one-method callback that receives a status code and a typed result.
 */
package com.velvonex.sdk.iapi.callback;

public interface ApiCallBack<T> {

    void onFinished(int code, T result);
}
