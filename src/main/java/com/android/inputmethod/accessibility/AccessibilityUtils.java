/*
 * Keeps one AccessibilityManager in a process-wide singleton. Until init runs, mManager is null
 * and both queries report false.
 */
package com.android.inputmethod.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Tells whether accessibility and touch exploration are on.
 */
public final class AccessibilityUtils {
    private static final AccessibilityUtils sInstance = new AccessibilityUtils();
    private AccessibilityManager mManager;

    public static AccessibilityUtils getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        // The application context keeps an activity out of the static instance. A later call to
        // init replaces the manager.
        sInstance.mManager = (AccessibilityManager) context.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public boolean isAccessibilityEnabled() {
        return mManager != null && mManager.isEnabled();
    }

    public boolean isTouchExplorationEnabled() {
        return isAccessibilityEnabled() && mManager.isTouchExplorationEnabled();
    }
}
