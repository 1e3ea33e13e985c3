/*
 * Callbacks from PointerTracker to the keyboard view: press and release drawing, and
 * showMoreKeysKeyboard, whose non-null result marks a long-press list open for that tracker. The
 * rest covers typing animation, sliding and gesture previews, and key effects.
 */
package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MoreKeysPanel;
import com.android.inputmethod.keyboard.PointerTracker;

/**
 * What the pointer trackers and timers ask of the keyboard view.
 */
public interface DrawingProxy {
    void onKeyPressed(Key key, boolean withPreview);

    void onKeyReleased(Key key, boolean withAnimation);

    MoreKeysPanel showMoreKeysKeyboard(Key key, PointerTracker tracker);

    /** 0: typing started, 1: typing stopped. */
    void startWhileTypingAnimation(int fadeInOrOut);

    void showSlidingKeyInputPreview(PointerTracker tracker);

    void showGestureTrail(PointerTracker tracker, boolean showsFloatingPreviewText);

    void dismissGestureFloatingPreviewText();

    boolean hasKeyEffects();
}
