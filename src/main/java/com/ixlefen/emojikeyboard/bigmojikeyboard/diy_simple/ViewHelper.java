/*
 * A single static check that joins two View state tests, so callers can skip animating views that
 * are detached or not yet laid out.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.view.View;

/**
 * View helper of the simple theme editor screens.
 */
public class ViewHelper {
    /** A view can be animated (e.g. revealed) only once it is attached to a window and laid out. */
    public static boolean canAnimate(View view) {
        return view.isAttachedToWindow() && view.isLaidOut();
    }
}
