/*
 * Reads screen size and converts between dp, px and sp using the context's display metrics.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size and dp/text-size conversions.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // dp times density, rounded to the nearest pixel: 16 dp at density 2.75 is 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A size in pixels as the sp value setTextSize takes, so the text fills that many pixels. */
    public static float scaleTextSize(Context context, float px) {
        // Example: 48 px at scaledDensity 3.0 gives 16.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
