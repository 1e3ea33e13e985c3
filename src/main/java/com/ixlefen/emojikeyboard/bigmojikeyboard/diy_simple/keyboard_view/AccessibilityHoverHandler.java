/*
 * A single callback; implementations return whether they consumed the hover event.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.view.MotionEvent;

/**
 * Takes the keyboard view's hover events while touch exploration is on.
 */
public interface AccessibilityHoverHandler {
    boolean onHoverEvent(MotionEvent event);
}
