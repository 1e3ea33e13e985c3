/*
 * update stores the locale and keeps no Context; getLocale returns null until update is first
 * called.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;

import java.util.Locale;

/**
 * Remembers the locale the keyboard was last loaded for.
 */
public final class KeyboardStateTracker {
    private Locale mLocale;

    public void update(Locale locale, Context context) {
        mLocale = locale;
    }

    public Locale getLocale() {
        return mLocale;
    }
}
