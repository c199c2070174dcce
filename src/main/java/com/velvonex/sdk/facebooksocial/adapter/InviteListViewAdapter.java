/*
 * The invite page's list, using ActivityListAdapter's rows unchanged.
 */
package com.velvonex.sdk.facebooksocial.adapter;

import android.content.Context;

public class InviteListViewAdapter extends ActivityListAdapter {

    public InviteListViewAdapter(Context context) {
        super(context);
    }
}
