/*
 * Loads a user-center implementation by class name at run time, so this adapter depends only on
 * the IUserCenter interface. The constructor creates and initializes the implementation, and each
 * other method forwards its call to it, printing any exception instead of throwing it.
 */
package com.velvonex.sdk.adpater;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.iapi.account.IUserCenter;

public class UserCenterAdapter {

    private Context mContext;
    private IUserCenter mUserCenter;

    public UserCenterAdapter(Context context) {
        mContext = context;
        try {
            // If the class is missing or cannot be instantiated or cast, mUserCenter stays null,
            // so each later forwarded call fails inside its own try block and is only printed.
            mUserCenter = (IUserCenter) Class.forName("com.velvonex.sdk.usercenter.UserCenter").newInstance();
            mUserCenter.init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloatWindow() {
        try {
            mUserCenter.showFloatWindow(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFloatWindow() {
        try {
            mUserCenter.hideFloatWindow(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            mUserCenter.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            mUserCenter.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
