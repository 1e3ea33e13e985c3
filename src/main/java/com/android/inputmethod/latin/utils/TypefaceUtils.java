// Keyboard engine (missing from the first commit): text measuring for key labels.
package com.android.inputmethod.latin.utils;

import android.graphics.Paint;

public final class TypefaceUtils {
    private TypefaceUtils() {
    }

    public static float getStringWidth(String text, Paint paint) {
        return text == null ? 0 : paint.measureText(text);
    }
}
