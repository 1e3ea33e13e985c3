/*
 * Sets or resets an Activity's status bar color on API 21 and later, and leaves older versions
 * untouched.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

public class StatusBarHelper {
    /**
     * A color equal to Color.WHITE is ignored, which leaves the current status bar color in place.
     */
    @TargetApi(21)
    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (color != Color.WHITE) {
                activity.getWindow().setStatusBarColor(color);
            }
        }

    }

    public static void resetStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
