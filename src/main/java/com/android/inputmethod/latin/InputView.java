// Keyboard engine (missing from the first commit): the swipe trail colour chosen in the advanced settings, applied
// at once to the running keyboard.
package com.android.inputmethod.latin;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEKeyboardSwitcher2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEMainKeyboardView2;

public final class InputView {
    private InputView() {
    }

    public static void updateSwipeColor(int color) {
        BEMainKeyboardView2 view = BEKeyboardSwitcher2.getInstance().getMainKeyboardView();
        if (view != null && view.mKeyStyle != null) {
            view.mKeyStyle.swipeTrailColor = color;
            view.invalidate();
        }
    }
}
