/*
 * Wraps an error message and builds the JSON object {"message": text} from it.
 */
package com.velvonex.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    private String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static JSONObject errorInfoToJsonObject(ErrorInfo errorInfo) {
        JSONObject object = new JSONObject();
        try {
            // In org.json a null value leaves the key out, so a null message gives {}; a
            // JSONException is only printed, and the object is returned anyway.
            object.put("message", errorInfo.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
