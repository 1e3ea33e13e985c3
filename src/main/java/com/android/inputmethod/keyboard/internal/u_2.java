package com.android.inputmethod.keyboard.internal;

/**
 * Its l() is called by the keyboard view when the subtype changes; nothing is kept per subtype.
 */
public final class u_2 {
    private u_2() {
    }

    public static void l() {
    }
}
