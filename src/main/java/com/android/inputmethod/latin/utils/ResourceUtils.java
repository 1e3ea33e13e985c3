/*
 * Gives the default keyboard width and height from the display metrics and a dimension resource.
 * Its TypedArray helpers read an attribute only when it has the expected value type, and return a
 * default or -1 otherwise, so a caller can tell "unset" from a real zero.
 */
package com.android.inputmethod.latin.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

/**
 * The default keyboard size and TypedArray reads that tell "unset" apart.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The screen width. */
    public static int getDefaultKeyboardWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    /** R.dimen.keyboard_height, but never more than half the screen. */
    public static int getDefaultKeyboardHeight(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        int height = res.getDimensionPixelSize(R.dimen.keyboard_height);
        // For example, a keyboard_height of 300 px on a 500 px tall screen gives min(300, 250) =
        // 250. If heightPixels is 0, the raw dimension is used.
        return dm.heightPixels > 0 ? Math.min(height, dm.heightPixels / 2) : height;
    }

    /**
     * Accepts either a fraction of base or an absolute dimension. A 50% fraction with base 1080
     * gives 540. Because base is passed as both base and pbase, "%" and "%p" scale the same way.
     */
    public static float getDimensionOrFraction(TypedArray a, int index, int base, float defValue) {
        TypedValue value = a.peekValue(index);
        // peekValue is null when the attribute is absent, so the default is returned without
        // reading anything.
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            return a.getFraction(index, base, base, defValue);
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimension(index, defValue);
        }
        // Any other value type, such as a plain integer or a colour, also falls back to the
        // default.
        return defValue;
    }

    /** -1 when the value is not a dimension. */
    public static int getDimensionPixelSize(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        // Checking the type first keeps a fraction or an integer from being read as pixels.
        return value != null && value.type == TypedValue.TYPE_DIMENSION ? a.getDimensionPixelSize(index, -1) : -1;
    }

    /** -1 when the value is not a fraction. */
    public static float getFraction(TypedArray a, int index) {
        return getFraction(a, index, -1.0f);
    }

    public static float getFraction(TypedArray a, int index, float defValue) {
        TypedValue value = a.peekValue(index);
        // With base 1, the fraction comes back as a ratio: 25% gives 0.25.
        return value != null && value.type == TypedValue.TYPE_FRACTION ? a.getFraction(index, 1, 1, defValue) : defValue;
    }
}
