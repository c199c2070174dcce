/*
 * The like page's list, drawn exactly as ActivityListAdapter draws it.
 */
package com.velvonex.sdk.facebooksocial.adapter;

import android.content.Context;

public class LikeListViewAdapter extends ActivityListAdapter {

    public LikeListViewAdapter(Context context) {
        super(context);
    }
}
