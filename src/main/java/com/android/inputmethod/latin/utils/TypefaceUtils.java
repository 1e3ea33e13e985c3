/*
 * Measures label width with the given Paint, and treats a null label as zero width.
 */
package com.android.inputmethod.latin.utils;

import android.graphics.Paint;

/**
 * Measures the text of key labels.
 */
public final class TypefaceUtils {
    private TypefaceUtils() {
    }

    public static float getStringWidth(String text, Paint paint) {
        return text == null ? 0 : paint.measureText(text);
    }
}
