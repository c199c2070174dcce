/*
 * Stand-in for the Naver cafe photo view's MotionEventUtils (not served).
 */
package com.naver.glink.android.sdk.ui.widget.photoview;

import android.view.MotionEvent;

public final class MotionEventUtils {

    private MotionEventUtils() {
    }

    /** The index of the pointer that an ACTION_POINTER_DOWN or _UP action is about. */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
