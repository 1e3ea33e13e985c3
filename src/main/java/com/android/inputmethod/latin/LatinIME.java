// Minimal: issue 15 completes it
// Keyboard engine (missing from the first commit): the input method service; here only what the keyboard view
// and its helpers need to compile.
package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;

public class LatinIME extends InputMethodService {
    /** The running service, or null when the keyboard is not running. */
    public static LatinIME lIme;

    /** Reloads the keyboard after a theme edit. */
    public void loadKB() {
    }
}
