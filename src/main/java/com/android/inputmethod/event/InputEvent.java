// Keyboard engine (missing from the first commit): one key event the switcher passes to KeyboardSwitchHelper.
package com.android.inputmethod.event;

public final class InputEvent {
    public int mKeyCode;
}
