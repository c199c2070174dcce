/*
 * Lends ViewPager the views of a caller-owned list, adding and removing them from the pager's
 * container on demand and using each view as its own page key.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of the given views; a page's position is its index among them.
 */
public class MyPagerAdapter extends PagerAdapter {
    protected List<View> views;

    public MyPagerAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is taken out of any earlier container before
        // being added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // After notifyDataSetChanged, a view no longer in the list gives index -1 and so
        // POSITION_NONE, which makes the pager drop it.
        return index < 0 ? POSITION_NONE : index;
    }
}
