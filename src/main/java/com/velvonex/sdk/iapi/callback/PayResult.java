/*
 * Pairs a pay call's data, kept as JSON text so the result stays Serializable, with the server's
 * message.
 */
package com.velvonex.sdk.iapi.callback;

import org.json.JSONObject;

import java.io.Serializable;

public class PayResult implements Serializable {
    // JSONObject is not Serializable: the result travels as its text
    private String payInfo;
    private String message;

    public PayResult(JSONObject payInfo, String message) {
        this.payInfo = payInfo == null ? null : payInfo.toString();
        this.message = message;
    }

    /**
     * Each call parses the stored text again, so the returned object is a fresh copy. Null or
     * unparsable text gives an empty object, which confirmOrderInfo treats as "no order returned".
     */
    public JSONObject getPayInfo() {
        try {
            return payInfo == null ? new JSONObject() : new JSONObject(payInfo);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PayResult{payInfo=" + payInfo + ", message='" + message + "'}";
    }
}
