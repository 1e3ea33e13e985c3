// Keyboard engine (missing from the first commit): platform feature checks.
package com.android.inputmethod.compat;

import android.content.Context;

public final class CompatUtils {
    private CompatUtils() {
    }

    /** Hardware-accelerated drawing exists on every API level this app runs on. */
    public static boolean hasHardwareAcceleration(Context context) {
        return true;
    }
}
