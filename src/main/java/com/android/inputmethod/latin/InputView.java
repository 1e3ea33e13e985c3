/*
 * Sets the swipe trail colour on the main keyboard view's key style and redraws the view.
 */
package com.android.inputmethod.latin;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEKeyboardSwitcher2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEMainKeyboardView2;

/**
 * Applies the swipe trail colour chosen in the advanced settings to the running keyboard.
 */
public final class InputView {
    private InputView() {
    }

    public static void updateSwipeColor(int color) {
        BEMainKeyboardView2 view = BEKeyboardSwitcher2.getInstance().getMainKeyboardView();
        // Does nothing while no keyboard view or key style exists yet.
        if (view != null && view.mKeyStyle != null) {
            view.mKeyStyle.swipeTrailColor = color;
            view.invalidate();
        }
    }
}
