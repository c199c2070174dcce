/*
 * Picks which finger drives a drag when several touch the screen, so coordinates come from one
 * consistent pointer. onTouchEvent updates the tracked pointer id on each event, turns it into an
 * index for this event, then hands the event to the base class. getActiveX and getActiveY read
 * through that index. When the tracked finger lifts, tracking moves to another finger.
 */
package com.naver.glink.android.sdk.ui.widget.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.naver.glink.android.sdk.ui.widget.photoview.MotionEventUtils;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends BaseGestureDetector {

    /**
     * Marks that no pointer is tracked, which is the case before the first ACTION_DOWN and after
     * UP or CANCEL.
     */
    private static final int INVALID_POINTER_ID = -1;

    private int mActivePointerId = INVALID_POINTER_ID;
    private int mActivePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        // findPointerIndex can give -1 when the tracked id is not in this event; if getX rejects
        // the stored index, the catch falls back to the primary pointer's coordinate.
        try {
            return ev.getX(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventUtils.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // The active pointer went up; hand over to the other pointer
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        // With no tracked pointer, id 0 is looked up instead. This runs before super so
        // getActiveX/getActiveY use this event's index.
        mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
