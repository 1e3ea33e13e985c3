// Minimal: issue 15 completes it
// Keyboard engine (missing from the first commit): the input method service; here only what the keyboard view
// and its helpers need to compile.
package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;

import com.android.inputmethod.keyboard.KeyboardActionListener;

public class LatinIME extends InputMethodService implements KeyboardActionListener {
    /** The running service, or null when the keyboard is not running. */
    public static LatinIME lIme;

    @Override
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
    }

    /** Reloads the keyboard after a theme edit. */
    public void loadKB() {
    }
}
