/*
 * Fetches the floating user-center menu entries from the server and drives a floating window built
 * from them. init stores the game context and starts the request. When the callback reports code
 * 0, each element of the "content" array becomes a UserCenterItem, a FloatWindowManager is built
 * from the list, and only then does isInit become true. Until that point showFloatWindow and
 * hideFloatWindow just log a warning and return, so the window can appear only after a successful
 * fetch.
 */
package com.velvonex.sdk.usercenter;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.IUserCenter;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.usercenter.bean.UserCenterItem;
import com.velvonex.sdk.usercenter.floatwindow.FloatWindowManager;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenter implements IUserCenter {

    private FloatWindowManager mFloatWindowManager;
    private Context mGameContext;
    /**
     * Stays false after a non-zero code or a JSONException, so a failed fetch leaves show, hide
     * and release as no-ops.
     */
    private boolean isInit = false;

    @Override
    public void init(Context context) {
        Log.d("UserCenter init");
        this.mGameContext = context;
        // Calling init again repeats the request and, on success, replaces the manager with a new
        // one.
        getUserCenterItem();
    }

    private void getUserCenterItem() {
        Model model = new Model(mGameContext);
        VelvonexHttpHelper.getUserCenterItem(mGameContext, model, new ApiCallBack<JSONObject>() {
            @Override
            public void onFinished(int code, JSONObject result) {
                if (code == 0) {
                    JSONArray content = null;
                    try {
                        // Any missing key or wrong type in any entry throws JSONException, which
                        // drops the whole list rather than building a partial menu.
                        content = result.getJSONArray("content");
                        ArrayList<UserCenterItem> itemList = new ArrayList<>();
                        for (int i = 0; i < content.length(); i++) {
                            JSONObject itemObj = content.getJSONObject(i);
                            UserCenterItem item = new UserCenterItem();
                            item.setType(itemObj.getString("type"));
                            item.setIconUrl(itemObj.getString("icon_url"));
                            item.setItem(itemObj.getString("text"));
                            item.setViewUrl(itemObj.getString("web_url"));
                            item.setClassName(itemObj.getString("class"));
                            item.setMethodName(itemObj.getString("method"));
                            item.setMethodParams(itemObj.getString("params"));
                            itemList.add(item);
                        }
                        // The manager gets the full parsed list, e.g. three entries in "content"
                        // give three menu items.
                        mFloatWindowManager = new FloatWindowManager(mGameContext, itemList);
                        isInit = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("getUserCenterItem fail");
                }

            }
        });
    }

    @Override
    public void showFloatWindow(final Context gameContext) {
        // Also keeps mFloatWindowManager from being used while it is still null.
        if (!isInit) {
            Log.w("UserCenter is not init");
            return;
        }

        mFloatWindowManager.show();
        Log.d("UserCenter showFloatWindow");
    }

    @Override
    public void hideFloatWindow(final Context gameContext) {
        if (!isInit) {
            Log.w("UserCenter is not init");
            return;
        }
        mFloatWindowManager.hide();
        Log.d("UserCenter hideFloatWindow");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // Only logs, and only after a successful init; the manager and its window are left as they
        // are.
        if (!isInit) {
            return;
        }
        Log.d("UserCenter release");
    }
}
