/*
 * Forwards SDK lifecycle and business events to AppsFlyer, and update dispatches on
 * eventMessage.what. App creation starts tracking with the configured key and uses the device UUID
 * as the customer id. Login success sends af_login, custom events are sent under their given name,
 * and payments are sent with revenue and product fields. Event codes other than these four are
 * ignored.
 */
package com.velvonex.sdk.observer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.configuration.InternationalConfig;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerObserver implements IObserver {
    @Override
    public void update(IObservable observable, EventMessage eventMessage) {
        switch (eventMessage.what) {
            case Constants.EventCode.ON_CREATE:
                onCreate(eventMessage);
                break;
            case Constants.EventCode.ON_LOGIN_SUCCESS:
                onLoginSuccess(eventMessage);
                break;
            case Constants.EventCode.ON_PAY_SUCCESS:
                onPaySuccess(eventMessage);
                break;
            case Constants.EventCode.ON_TRACK_EVENT:
                onTraceEvent(eventMessage);
                break;
        }
    }

    /**
     * eventMessage.obj must be a Context here. The customer user id is set before startTracking,
     * and the Application instance comes from its application context.
     */
    private void onCreate(EventMessage eventMessage) {
        Log.d("AppsFlyerObserver invoke onCreate");
        Context context = (Context) eventMessage.obj;
        AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getInstance(context).getDeviceUUID());
        String appsflyerId = InternationalConfig.getInstance(context).getAppsFlyerKey();
        AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), appsflyerId);
    }

    /**
     * Expects obj to be a HashMap holding "context" and "event_name"; no event values are
     * attached.
     */
    private void onTraceEvent(EventMessage eventMessage) {
        Log.d("AppsFlyerObserver invoke onTraceEvent");
        HashMap<String, Object> map = (HashMap<String, Object>) eventMessage.obj;
        Context context = (Context) map.get("context");
        String eventName = (String) map.get("event_name");
        Log.d("eventName = " + eventName);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
    }

    private void onLoginSuccess(EventMessage eventMessage) {
        Log.d("AppsFlyerObserver invoke onLoginSuccess");
        Context context = (Context) eventMessage.obj;
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_login", null);
    }

    /**
     * obj must be a map with "context", "amount" as a numeric string, and product and currency
     * fields, which are copied as they are.
     */
    private void onPaySuccess(EventMessage eventMessage) {
        Log.d("AppsFlyerObserver invoke onPaySuccess");
        Map<String, Object> map = (HashMap<String, Object>) eventMessage.obj;
        Map<String, Object> eventValue = new HashMap<>();
        Context context = (Context) map.get("context");
        // amount is given in cents
        int amount = Integer.valueOf((String) map.get("amount"));
        // Dividing by 100.0 keeps the fraction, so "1999" becomes 19.99 where integer division
        // would give 19.
        eventValue.put("af_revenue", amount / 100.0);
        eventValue.put("af_content_type", map.get("product_name"));
        eventValue.put("af_content_id", map.get("product_id"));
        eventValue.put("af_currency", map.get("currency_code"));
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);
    }
}
