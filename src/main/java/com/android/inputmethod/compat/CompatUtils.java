/*
 * A static helper that reports hardware acceleration as available for whatever context it is
 * given.
 */
package com.android.inputmethod.compat;

import android.content.Context;

/**
 * Platform feature checks.
 */
public final class CompatUtils {
    private CompatUtils() {
    }

    /** Hardware-accelerated drawing exists on every API level this app runs on. */
    public static boolean hasHardwareAcceleration(Context context) {
        return true;
    }
}
