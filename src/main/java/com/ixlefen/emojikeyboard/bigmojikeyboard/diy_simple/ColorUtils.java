/*
 * Resolves a colour resource against the caller's theme, so theme-dependent colours come out as
 * that theme defines them.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.content.Context;

/**
 * Colour helper of the simple theme editor screens.
 */
public class ColorUtils {
    /** The colour resource's value for the context's theme. */
    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }
}
