/*
 * The share page's list; its rows are drawn by ActivityListAdapter.
 */
package com.velvonex.sdk.facebooksocial.adapter;

import android.content.Context;

public class ShareListViewAdapter extends ActivityListAdapter {

    public ShareListViewAdapter(Context context) {
        super(context);
    }
}
