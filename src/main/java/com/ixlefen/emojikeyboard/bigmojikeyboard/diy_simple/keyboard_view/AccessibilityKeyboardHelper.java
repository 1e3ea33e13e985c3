/*
 * Each hover event is hit-tested through the key detector. Entering or moving onto a new key
 * announces its label. Exiting while over the same key seen on the last move replays a synthetic
 * down and up through pointer tracker 0, so the key is typed by the normal touch path. mHoveredKey
 * is the only state, and it is cleared on a keyboard change, on window hide and on every exit.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.view.MotionEvent;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.PointerTracker;

/**
 * With touch exploration on, speaks the key under the finger and types it when the finger lifts
 * there.
 */
public class AccessibilityKeyboardHelper implements AccessibilityHoverHandler {
    private final BaseKeyboardView mView;
    private final KeyDetector mKeyDetector;
    /**
     * The key under the finger at the last hover move. It suppresses repeat announcements and
     * confirms that the lift happens on the same key.
     */
    private Key mHoveredKey;

    public AccessibilityKeyboardHelper(BaseKeyboardView view, KeyDetector keyDetector) {
        mView = view;
        mKeyDetector = keyDetector;
    }

    public void setKeyboard(Keyboard keyboard) {
        mHoveredKey = null;
    }

    public void onHideWindow() {
        mHoveredKey = null;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Key key = mKeyDetector.detectHitKey(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
                // Announces only when the finger reaches a different key that has a label.
                // Unlabelled keys are still remembered, so the exit can type them.
                if (key != null && key != mHoveredKey && key.getLabel() != null) {
                    mView.announceForAccessibility(key.getLabel());
                }
                mHoveredKey = key;
                return true;
            case MotionEvent.ACTION_HOVER_EXIT:
                // Types only when the lift happens over the remembered key; lifting over empty
                // space or another key types nothing.
                if (key != null && key == mHoveredKey) {
                    PointerTracker tracker = PointerTracker.getPointerTracker(0);
                    long now = event.getEventTime();
                    // Both events share one timestamp and zero meta state. They are recycled after
                    // use because obtain draws them from a shared pool.
                    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
                    MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
                    tracker.processMotionEvent(down, mKeyDetector);
                    tracker.processMotionEvent(up, mKeyDetector);
                    down.recycle();
                    up.recycle();
                }
                mHoveredKey = null;
                return true;
            default:
                // Other hover actions are consumed with no effect.
                return true;
        }
    }
}
