/*
 * Tracks each touch pointer through a static list indexed by pointer id, with one key detector,
 * listener, timer handler and drawing proxy shared through the static setters. processMotionEvent
 * routes moves to every pointer's tracker and other actions to this one, which runs onDown, onUp
 * or onCancel. Pressing a key draws it through the drawing proxy and starts the repeat timer for
 * delete or the long-press timer for keys with a long-press list; releasing cancels both. The
 * timer handler calls back onKeyRepeat or onLongPressed, which set state that stops onUp from
 * sending the key again.
 */
package com.android.inputmethod.keyboard;

import android.content.res.TypedArray;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.internal.DrawingProxy;
import com.android.inputmethod.keyboard.internal.TimerHandler;

import java.util.ArrayList;

/**
 * Follows one finger on the keyboard view: presses and releases keys, sends the key code on
 * release, repeats the delete key and opens a key's long-press list.
 */
public final class PointerTracker {
    /**
     * Grows on demand and never shrinks; the index equals the pointer id.
     */
    private static final ArrayList<PointerTracker> sTrackers = new ArrayList<>();
    private static KeyDetector sKeyDetector;
    /**
     * Never null, because a null listener is replaced by EMPTY_LISTENER, so onCodeInput calls need
     * no check.
     */
    private static KeyboardActionListener sListener = KeyboardActionListener.EMPTY_LISTENER;
    private static TimerHandler sTimerHandler;
    private static DrawingProxy sDrawingProxy;

    /**
     * Set on each event; detect falls back to sKeyDetector while it is null.
     */
    private KeyDetector mKeyDetector;
    private Key mCurrentKey;
    private int mLastX;
    private int mLastY;
    /**
     * True from down until up or cancel; moves outside that span are ignored, and onUp sends only
     * while it is set.
     */
    private boolean mIsInOperation;
    private boolean mInputEnabled = true;
    /**
     * Set once delete has repeated, so the final lift does not send one more delete.
     */
    private boolean mKeyRepeated;
    /**
     * Long-press list this finger opened; while it is set, moves keep the current key and the lift
     * sends nothing.
     */
    private MoreKeysPanel mMoreKeysPanel;

    /**
     * Stores the timer handler and drawing proxy; until this runs both stay null, and pressKey and
     * releaseKey skip drawing and timers.
     */
    public static void init(TypedArray themeAttrs, TypedArray fallbackAttrs, TimerHandler timerHandler, DrawingProxy drawingProxy) {
        sTimerHandler = timerHandler;
        sDrawingProxy = drawingProxy;
    }

    public static PointerTracker getPointerTracker(int id) {
        // Fills every index up to id, so asking for id 5 on an empty list creates six trackers.
        while (sTrackers.size() <= id) {
            sTrackers.add(new PointerTracker());
        }
        return sTrackers.get(id);
    }

    public static void setKeyDetector(KeyDetector detector) {
        sKeyDetector = detector;
        // Also pushes the detector into existing trackers; trackers created later reach it through
        // the fallback in detect.
        for (PointerTracker tracker : sTrackers) {
            tracker.mKeyDetector = detector;
        }
    }

    public static void setKeyboardActionListener(KeyboardActionListener listener) {
        sListener = listener != null ? listener : KeyboardActionListener.EMPTY_LISTENER;
    }

    /** Shows every pressed key released. */
    public static void setReleasedKeyGraphicsToAllKeys() {
        for (PointerTracker tracker : sTrackers) {
            // false means no release animation; each tracker's timers are also cancelled and its
            // current key cleared.
            tracker.releaseKey(false);
        }
    }

    /** Closes the long-press lists the trackers opened. */
    public static void dismissAllMoreKeysPanels() {
        for (PointerTracker tracker : sTrackers) {
            if (tracker.mMoreKeysPanel != null) {
                // Removes the panel from the overlay directly, without going through its
                // Controller.
                tracker.mMoreKeysPanel.removeFromParent();
                tracker.mMoreKeysPanel = null;
            }
        }
    }

    /** Cancels every finger in progress. */
    public static void cancelAllPointerTrackers() {
        for (PointerTracker tracker : sTrackers) {
            tracker.onCancel();
        }
    }

    /** The number of fingers down. */
    public static int getActivePointerTrackerCount() {
        int count = 0;
        for (PointerTracker tracker : sTrackers) {
            if (tracker.mIsInOperation) {
                count++;
            }
        }
        return count;
    }

    /** Whether this finger opened the long-press list that is showing. */
    public boolean isShowingMoreKeysPanel() {
        // A panel removed elsewhere counts as not showing even though the reference remains;
        // onDown clears such a stale reference.
        return mMoreKeysPanel != null && mMoreKeysPanel.isShowingInParent();
    }

    /** false: the event was taken by a gesture, so this finger sends no key. */
    public void setInputEnabled(boolean inputEnabled) {
        mInputEnabled = inputEnabled;
    }

    public void getLastCoordinates(int[] outCoords) {
        outCoords[0] = mLastX;
        outCoords[1] = mLastY;
    }

    public Key getKey() {
        return mCurrentKey;
    }

    public void processMotionEvent(MotionEvent me, KeyDetector detector) {
        int action = me.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // A move event carries every pointer, so each pointer's tracker is updated, not only
            // this one.
            for (int i = 0; i < me.getPointerCount(); i++) {
                PointerTracker tracker = getPointerTracker(me.getPointerId(i));
                // Each tracker takes this event's detector before its move is hit-tested.
                tracker.mKeyDetector = detector;
                tracker.onMove((int) me.getX(i), (int) me.getY(i));
            }
            return;
        }
        // For down and up, coordinates come from the pointer at the action index, which the caller
        // must match to this tracker.
        int index = me.getActionIndex();
        mKeyDetector = detector;
        int x = (int) me.getX(index);
        int y = (int) me.getY(index);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onDown(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onUp(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancel();
                break;
            default:
                break;
        }
    }

    private Key detect(int x, int y) {
        // The tracker's own detector wins; with neither set, no key is hit.
        KeyDetector detector = mKeyDetector != null ? mKeyDetector : sKeyDetector;
        return detector == null ? null : detector.detectHitKey(x, y);
    }

    void onDown(int x, int y) {
        mLastX = x;
        mLastY = y;
        mIsInOperation = true;
        mKeyRepeated = false;
        // Drops the reference to a panel that is no longer attached, so the new touch can press
        // and send keys again.
        if (mMoreKeysPanel != null && !mMoreKeysPanel.isShowingInParent()) {
            mMoreKeysPanel = null;
        }
        // A miss still runs, leaving mCurrentKey null.
        pressKey(detect(x, y));
    }

    void onMove(int x, int y) {
        if (!mIsInOperation) {
            return;
        }
        mLastX = x;
        mLastY = y;
        Key key = detect(x, y);
        // Sliding onto another key, or off all keys, releases the old key and presses the new one,
        // restarting its timers; once a long-press list is open the key is left as it is.
        if (key != mCurrentKey && mMoreKeysPanel == null) {
            releaseKey(false);
            pressKey(key);
        }
    }

    void onUp(int x, int y) {
        mLastX = x;
        mLastY = y;
        Key key = mCurrentKey;
        // Captured before releaseKey clears mCurrentKey. Example: delete held until it repeated,
        // then lifted: mKeyRepeated is true, send is false, and no extra delete goes out.
        boolean send = mIsInOperation && key != null && mMoreKeysPanel == null && !mKeyRepeated && mInputEnabled && key.isEnabled();
        mIsInOperation = false;
        releaseKey(true);
        if (send) {
            sListener.onCodeInput(key.getCode(), x, y, false);
        }
        // Re-enabled after every lift, so disabling input affects one touch only.
        mInputEnabled = true;
    }

    void onCancel() {
        mIsInOperation = false;
        // Sends nothing and leaves mInputEnabled as it was.
        releaseKey(false);
    }

    private void pressKey(Key key) {
        mCurrentKey = key;
        if (key == null) {
            return;
        }
        // A key marked noKeyPreview is drawn pressed without a preview.
        if (sDrawingProxy != null) {
            sDrawingProxy.onKeyPressed(key, !key.noKeyPreview());
        }
        if (sTimerHandler != null) {
            // Delete gets only the repeat timer, so it never opens a long-press list even if it
            // has one.
            if (key.getCode() == Keyboard.CODE_DELETE) {
                sTimerHandler.startKeyRepeatTimer(this);
            } else if (key.getMoreKeys() != null) {
                sTimerHandler.startLongPressTimer(this);
            }
        }
    }

    private void releaseKey(boolean withAnimation) {
        if (sTimerHandler != null) {
            // Cancelled first so a pending repeat or long press cannot fire after the key is let
            // go.
            sTimerHandler.cancelKeyTimersOf(this);
        }
        Key key = mCurrentKey;
        mCurrentKey = null;
        if (key != null && sDrawingProxy != null) {
            sDrawingProxy.onKeyReleased(key, withAnimation);
        }
    }

    /** The delete key held down: sends it again. */
    public void onKeyRepeat() {
        Key key = mCurrentKey;
        // Ignored once the finger is up or the key has been released.
        if (key != null && mIsInOperation) {
            mKeyRepeated = true;
            sListener.onCodeInput(key.getCode(), mLastX, mLastY, true);
        }
    }

    /** The key held down: opens its long-press list. */
    public void onLongPressed() {
        Key key = mCurrentKey;
        if (key == null || sDrawingProxy == null) {
            return;
        }
        MoreKeysPanel panel = sDrawingProxy.showMoreKeysKeyboard(key, this);
        // The key is released only when a panel comes back; if none does, it stays pressed.
        if (panel != null) {
            releaseKey(false);
            mMoreKeysPanel = panel;
        }
    }
}
