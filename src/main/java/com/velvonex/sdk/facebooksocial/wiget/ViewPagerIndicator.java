/*
 * Builds one equal-width text tab per title and ties the tabs to a ViewPager in both directions: a
 * tap moves the pager to that tab's index, and each page selection recolours the tabs. No tabs
 * exist until setViewPager is called. Page events are also passed on to the optional
 * ViewPagerListener, which is read on each event, so it may be set before or after setViewPager.
 */
package com.velvonex.sdk.facebooksocial.wiget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs over the social dialog's pages (like, share, invite): a tap shows that page, and the
 * page shown is the highlighted tab.
 */
public class ViewPagerIndicator extends LinearLayout {
    /**
     * Tab order is page order: title i goes on the tab for page i.
     */
    private static final String[] TITLES = {"좋아요", "공유", "초대"};
    private ViewPagerListener listener;

    public interface ViewPagerListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPagerListener(ViewPagerListener listener) {
        this.listener = listener;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears any earlier tabs, so a repeated call does not add a second row of them.
        removeAllViews();
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 12, 0, 12);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Colours the tabs for the page already shown, because onPageSelected fires only on later
        // changes.
        highlight(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The selected tab gets the highlight colour and the others dark grey; every child is taken to
     * be a TextView added by setViewPager.
     */
    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.rgb(24, 119, 242) : Color.DKGRAY);
        }
    }
}
