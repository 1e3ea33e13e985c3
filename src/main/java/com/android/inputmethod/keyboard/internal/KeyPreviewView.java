/*
 * Cannot be instantiated; its one static method has an empty body.
 */
package com.android.inputmethod.keyboard.internal;

/**
 * Its clearTextCache() is called by the keyboard view when the subtype changes; nothing is kept per subtype.
 */
public final class KeyPreviewView {
    private KeyPreviewView() {
    }

    public static void clearTextCache() {
    }
}
