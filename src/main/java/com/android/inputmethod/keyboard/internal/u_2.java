// Keyboard engine (missing from the first commit): the keyboard view calls u_2.l() when the subtype changed
// (a decompiler-named member whose meaning can't be told); nothing in this engine is kept per subtype, so it has
// nothing to reset.
package com.android.inputmethod.keyboard.internal;

public final class u_2 {
    private u_2() {
    }

    public static void l() {
    }
}
