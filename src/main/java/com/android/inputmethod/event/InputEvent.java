// Keyboard engine (missing from the first commit): one key event the switcher passes to KeyboardSwitchHelper.
package com.android.inputmethod.event;

public final class InputEvent {
    public final int mKeyCode;
    public final boolean mIsKeyRepeat;

    public InputEvent(int keyCode, boolean isKeyRepeat) {
        mKeyCode = keyCode;
        mIsKeyRepeat = isKeyRepeat;
    }
}
