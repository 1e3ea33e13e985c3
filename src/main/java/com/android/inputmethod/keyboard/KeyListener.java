// Keyboard engine (missing from the first commit): receives a key code (the space-bar gesture listener sends to it).
package com.android.inputmethod.keyboard;

public interface KeyListener {
    void onCodeInput(int code, int x, int y, boolean isKeyRepeat);
}
