package com.android.inputmethod.keyboard;

/**
 * Receives a key code.
 */
public interface KeyListener {
    void onCodeInput(int code, int x, int y, boolean isKeyRepeat);
}
