/*
 * Runs the keyboard's timed actions as messages on the main looper, so handleMessage always runs
 * on the UI thread. Long-press and repeat messages carry their PointerTracker, and preview
 * dismissals carry their Key. removeMessages with that object cancels only that tracker's or that
 * key's timer. Each start method first removes a pending message of the same kind, so restarting a
 * timer delays it rather than queuing a second one.
 */
package com.android.inputmethod.keyboard.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.PointerTracker;

/**
 * The keyboard view's timers: long press, delete-key repeat and the delayed dismissal of a key
 * preview.
 */
public final class TimerHandler extends Handler {
    private static final int MSG_LONG_PRESS = 1;
    private static final int MSG_KEY_REPEAT = 2;
    private static final int MSG_DISMISS_KEY_PREVIEW = 3;
    private static final int LONG_PRESS_TIMEOUT = 400;
    private static final int KEY_REPEAT_START_TIMEOUT = 400;
    private static final int KEY_REPEAT_INTERVAL = 50;

    private final DrawingProxy mDrawingProxy;

    public TimerHandler(DrawingProxy drawingProxy, int ignoreAltCodeKeyTimeout, int gestureRecognitionUpdateTime) {
        super(Looper.getMainLooper());
        mDrawingProxy = drawingProxy;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LONG_PRESS:
                ((PointerTracker) msg.obj).onLongPressed();
                break;
            case MSG_KEY_REPEAT:
                // The repeat reschedules itself every 50 ms while the tracker still has a key. A
                // key held for one second first repeats at 400 ms, then at 450, 500 and so on up
                // to 1000: thirteen repeats in all.
                PointerTracker tracker = (PointerTracker) msg.obj;
                tracker.onKeyRepeat();
                if (tracker.getKey() != null) {
                    sendMessageDelayed(obtainMessage(MSG_KEY_REPEAT, tracker), KEY_REPEAT_INTERVAL);
                }
                break;
            case MSG_DISMISS_KEY_PREVIEW:
                mDrawingProxy.onKeyReleased((Key) msg.obj, false);
                break;
            default:
                break;
        }
    }

    public void startLongPressTimer(PointerTracker tracker) {
        removeMessages(MSG_LONG_PRESS, tracker);
        sendMessageDelayed(obtainMessage(MSG_LONG_PRESS, tracker), LONG_PRESS_TIMEOUT);
    }

    public void startKeyRepeatTimer(PointerTracker tracker) {
        removeMessages(MSG_KEY_REPEAT, tracker);
        sendMessageDelayed(obtainMessage(MSG_KEY_REPEAT, tracker), KEY_REPEAT_START_TIMEOUT);
    }

    public void cancelKeyTimersOf(PointerTracker tracker) {
        removeMessages(MSG_LONG_PRESS, tracker);
        removeMessages(MSG_KEY_REPEAT, tracker);
    }

    public void postDismissKeyPreview(Key key, long delay) {
        // A new dismissal for the same key replaces the pending one, so the preview stays up for
        // the full new delay.
        removeMessages(MSG_DISMISS_KEY_PREVIEW, key);
        sendMessageDelayed(obtainMessage(MSG_DISMISS_KEY_PREVIEW, key), delay);
    }

    /** Cancels every timer. */
    public void cancelAllMessages() {
        // Also drops pending preview dismissals, not only the key timers.
        removeCallbacksAndMessages(null);
    }

    /** Cancels the long-press and repeat timers. */
    public void cancelKeyTimers() {
        // Without an object these calls clear the timers of every tracker at once.
        removeMessages(MSG_LONG_PRESS);
        removeMessages(MSG_KEY_REPEAT);
    }

    /** Cancels the long-press timers (a second finger came down). */
    public void cancelLongPressTimers() {
        removeMessages(MSG_LONG_PRESS);
    }

    /** Cancels every timer before the keyboard changes. */
    public void cancelTimersForKeyboardChange() {
        removeCallbacksAndMessages(null);
    }

    /** Whether a long press is being timed. */
    public boolean isLongPressTimerRunning() {
        return hasMessages(MSG_LONG_PRESS);
    }
}
