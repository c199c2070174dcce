/*
 * Stand-in for the Facebook SDK's dialog base: show() opens the stand-in Facebook screen for a
 * result, and the answer reaches the callback registered for the dialog's request code.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

abstract class FacebookDialog<CONTENT, RESULT> {
    private final Activity activity;
    private int requestCode;

    FacebookDialog(Activity activity) {
        this.activity = activity;
    }

    abstract String action();

    abstract Intent extras(CONTENT content);

    abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(result(data));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(CONTENT content) {
        FacebookActivity.start(activity, action(), extras(content), requestCode);
    }
}
