package com.velvonex.sdk.logic;

import com.velvonex.sdk.framework.business.pay.GooglePlayPay;
import com.velvonex.sdk.iapi.pay.IPay;

/**
 * A new pay for each purchase. Google Play is this build's only pay: it serves its own platform
 * code (8) and the native path's default (-999).
 */
public class PayFactory {

    public static IPay getIpayInstance(int platform) {
        return new GooglePlayPay();
    }
}
