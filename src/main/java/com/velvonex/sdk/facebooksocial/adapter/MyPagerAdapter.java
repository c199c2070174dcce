package com.velvonex.sdk.facebooksocial.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The social dialog's pages. They are replaced as a whole (loading, lists, errors), so every page
 * is rebuilt on a change.
 */
public class MyPagerAdapter extends com.velvonex.sdk.ui.widget.MyPagerAdapter {

    public MyPagerAdapter(Context context, List<View> views) {
        super(context, views);
    }

    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
