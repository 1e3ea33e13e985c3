package com.android.inputmethod.keyboard;

/**
 * What the keyboard view reports key presses to (the input method).
 */
public interface KeyboardActionListener extends KeyListener {
    /** A listener that does nothing, used until the input method sets its own. */
    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener() {
        @Override
        public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        }
    };
}
