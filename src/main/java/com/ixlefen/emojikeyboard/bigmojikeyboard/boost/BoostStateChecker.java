/*
 * canProceed is false for a null activity and for one that is finishing or already destroyed, so
 * late callbacks can skip their work.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import android.app.Activity;

/**
 * Tells the boost screens whether their activity is still there when an animation ends, so results
 * are shown only on a live screen.
 */
public class BoostStateChecker {
    public static boolean canProceed(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
