/*
 * Wraps one FloatView built from the given items and forwards show, hide and item updates to it;
 * hide is mapped to dismiss, and the same view instance is reused for the manager's whole life.
 */
package com.velvonex.sdk.usercenter.floatwindow;

import android.content.Context;

import com.velvonex.sdk.usercenter.bean.UserCenterItem;
import com.yw.game.floatmenu.customfloat.BaseFloatView;

import java.util.ArrayList;

public class FloatWindowManager {

    private BaseFloatView<ArrayList<UserCenterItem>> baseFloatView;
    private Context context;

    public FloatWindowManager(Context context, ArrayList<UserCenterItem> items) {
        this.context = context;
        baseFloatView = new FloatView(this.context, items);
    }

    public void setFloatItems(ArrayList<UserCenterItem> items) {
        baseFloatView.setItems(items);
    }
    public void show() {
        baseFloatView.show();
    }

    public void hide() {
        baseFloatView.dismiss();
    }
}
