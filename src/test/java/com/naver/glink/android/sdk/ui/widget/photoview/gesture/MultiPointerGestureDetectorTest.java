/*
 * Checks that the gesture detector reports drag steps from one pointer at a time. When that
 * pointer lifts, it carries on from the remaining pointer and does not report the gap between the
 * two. Each listener call is recorded as "dx,dy" text, so one string compare checks the whole
 * sequence.
 */
package com.naver.glink.android.sdk.ui.widget.photoview.gesture;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiPointerGestureDetectorTest {

    /**
     * Builds a MotionEvent from x,y pairs and gives the pointers ids 0, 1, ... in order. Integer
     * division drops an odd trailing value.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void followsTheActivePointerAndHandsOverWithoutAJump() {
        MultiPointerGestureDetector detector = new MultiPointerGestureDetector(RuntimeEnvironment.getApplication());
        List<String> drags = new ArrayList<>();
        detector.setOnGestureListener((dx, dy) -> drags.add((int) dx + "," + (int) dy));

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 140, 100));
        // Pointer index 1 is packed into the action bits, so the finger going down is the second
        // one, at 300,300.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 100, 300, 300));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 105, 320, 300));
        // No index bits are set, so pointer index 0, the first finger, is the one that lifts.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 150, 105, 320, 300));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 105, 330, 310));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 150, 105, 330, 310));

        // The first finger moves 100→140 for 40,0, then 140,100→150,105 for 10,5, while the
        // second's 300→320 is ignored. After the first lifts, the second moves 320,300→330,310 for
        // 10,10, not a jump of 180,205.
        assertEquals("[40,0, 10,5, 10,10]", drags.toString());
    }
}
