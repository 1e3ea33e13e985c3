// Keyboard engine (missing from the first commit): the icons a keyboard's keys name; the key preview takes it, but
// nothing reads an icon from it, so it holds none.
package com.android.inputmethod.keyboard.internal;

public final class KeyboardIconsSet {
}
