/*
 * Mirrors SDK lifecycle, login and payment events into Facebook App Events, and update dispatches
 * on eventMessage.what. Creation initializes the Facebook SDK if needed and logs an activation
 * event. Pause and resume deactivate and activate app tracking, and login and payment success log
 * named events. Other event codes are ignored.
 */
package com.velvonex.sdk.observer;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class FacebookEventObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage eventMessage) {
        switch (eventMessage.what) {
            case Constants.EventCode.ON_CREATE:
                onCreate(eventMessage);
                break;
            case Constants.EventCode.ON_PAUSE:
                onPause(eventMessage);
                break;
            case Constants.EventCode.ON_RESUME:
                onResume(eventMessage);
                break;
            case Constants.EventCode.ON_LOGIN_SUCCESS:
                onLoginSuccess(eventMessage);
                break;
            case Constants.EventCode.ON_PAY_SUCCESS:
                onPaySuccess(eventMessage);
                break;
        }
    }

    private void onCreate(EventMessage eventMessage) {
        Log.d("FacebookEventObserver invoke onCreate");
        Context context = (Context) eventMessage.obj;
        // The check keeps sdkInitialize from running again when the SDK is already initialized,
        // for example on a second creation event.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app");
    }

    /**
     * Pause and resume take obj as a Context directly, unlike payment, which takes a map.
     */
    private void onPause(EventMessage eventMessage) {
        Log.d("FacebookEventObserver invoke onPause");
        AppEventsLogger.deactivateApp((Context) eventMessage.obj);
    }

    private void onResume(EventMessage eventMessage) {
        Log.d("FacebookEventObserver invoke onResume");
        AppEventsLogger.activateApp((Context) eventMessage.obj);
    }

    private void onLoginSuccess(EventMessage eventMessage) {
        Log.d("FacebookEventObserver invoke onLoginSuccess");
        Context context = (Context) eventMessage.obj;
        AppEventsLogger.newLogger(context.getApplicationContext()).logEvent("login_success");
    }

    /**
     * The map needs "context", "amount" as a numeric string, and product and currency strings;
     * each purchase is counted as a single item.
     */
    private void onPaySuccess(EventMessage eventMessage) {
        Log.d("FacebookEventObserver invoke onPaySuccess");
        Map<String, Object> map = (HashMap<String, Object>) eventMessage.obj;
        AppEventsLogger logger = AppEventsLogger.newLogger((Context) map.get("context"));
        Bundle bundle = new Bundle();
        bundle.putInt("fb_num_items", 1);
        bundle.putString("fb_content_type", (String) map.get("product_name"));
        bundle.putString("fb_content_id", (String) map.get("product_id"));
        bundle.putString("fb_currency", (String) map.get("currency_code"));
        // amount is given in cents
        int amount = Integer.valueOf((String) map.get("amount"));
        // The purchase value is logged as a double, so "500" becomes 5.0 and "1999" becomes 19.99.
        logger.logEvent("fb_mobile_purchase", amount / 100.0, bundle);
    }
}
