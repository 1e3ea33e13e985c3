/*
 * Folds multi-finger touches into one stream for pointer tracker 0. A second finger's down becomes
 * an up followed by a down at that finger's position, and a lifting finger becomes a plain up.
 * Moves while more than one finger is down are dropped. The synthetic events are recycled here
 * after use; the incoming event is not.
 */
package com.android.inputmethod.keyboard.internal;

import android.view.MotionEvent;

import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.PointerTracker;

/**
 * On screens that can't tell fingers apart, sends every touch to one pointer tracker; a second
 * finger ends the first one's key.
 */
public final class NonDistinctMultitouchHelper {
    public void processMotionEvent(MotionEvent me, KeyDetector keyDetector) {
        PointerTracker tracker = PointerTracker.getPointerTracker(0);
        int action = me.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            int index = me.getActionIndex();
            MotionEvent single = MotionEvent.obtain(me.getDownTime(), me.getEventTime(),
                    action == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                    me.getX(index), me.getY(index), me.getMetaState());
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // The up copy goes first, so tracker 0 releases its current key before pressing
                // the one under the new finger.
                MotionEvent up = MotionEvent.obtain(single);
                up.setAction(MotionEvent.ACTION_UP);
                tracker.processMotionEvent(up, keyDetector);
                up.recycle();
            }
            tracker.processMotionEvent(single, keyDetector);
            single.recycle();
            return;
        }
        // With several fingers down, moves and other events are ignored; single-finger downs,
        // moves and ups pass through unchanged.
        if (me.getPointerCount() == 1) {
            tracker.processMotionEvent(me, keyDetector);
        }
    }
}
