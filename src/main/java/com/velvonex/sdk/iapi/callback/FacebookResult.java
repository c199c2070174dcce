/*
 * Wraps a Facebook call's JSON as text so the result stays Serializable.
 */
package com.velvonex.sdk.iapi.callback;

import org.json.JSONObject;

import java.io.Serializable;

public class FacebookResult implements Serializable {
    // JSONObject is not Serializable: the result travels as its text
    private String result;

    public FacebookResult(JSONObject result) {
        this.result = result == null ? null : result.toString();
    }

    /**
     * Each call parses the stored text again, so edits to the returned object never change the
     * result. Null or unparsable text gives an empty object.
     */
    public JSONObject getFacebookData() {
        try {
            return result == null ? new JSONObject() : new JSONObject(result);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return "FacebookResult{" + result + "}";
    }
}
