/*
 * Static helpers that apply window transitions, view elevation, the status-bar color and a
 * new-task intent flag only on API 21 (Lollipop) or later. On older releases they do nothing, so
 * callers need no version checks of their own.
 */
package com.android.inputmethod.latin.setup;

import android.content.Intent;
import android.os.Build;
import android.transition.Explode;
import android.view.View;
import android.view.Window;

public class CompatMaterial {

    public CompatMaterial() {
    }

    public static void disableExitTransition(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setExitTransition(null);
        }
    }

    /**
     * elevationId is a dimension resource id, which is resolved to pixels through the view's own
     * resources.
     */
    public static void setElevation(View view, int elevationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(view.getContext().getResources().getDimension(elevationId));
        }
    }

    public static void setEnterTransitionExplode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setEnterTransition(new Explode());
        }
    }

    public static void setIntentNewTaskFlag(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static void setStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

}
