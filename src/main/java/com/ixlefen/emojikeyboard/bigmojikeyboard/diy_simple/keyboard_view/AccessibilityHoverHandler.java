// Keyboard engine (missing from the first commit): takes the keyboard view's hover events while touch exploration is on.
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.view.MotionEvent;

public interface AccessibilityHoverHandler {
    boolean onHoverEvent(MotionEvent event);
}
