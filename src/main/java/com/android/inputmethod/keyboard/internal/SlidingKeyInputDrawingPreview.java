/*
 * Keeps the drawing view it is given and does nothing else, so positioning and dismissing draw and
 * remove nothing.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.PointerTracker;

/**
 * The line drawn while sliding off a modifier key; this keyboard has no sliding input, so it draws
 * nothing.
 */
public final class SlidingKeyInputDrawingPreview {
    private DrawingPreviewPlacerView mDrawingView;

    /**
     * Reads nothing from either attribute array.
     */
    public SlidingKeyInputDrawingPreview(TypedArray themeAttrs, TypedArray fallbackAttrs) {
    }

    public void setDrawingView(DrawingPreviewPlacerView drawingView) {
        mDrawingView = drawingView;
    }

    public void setPreviewPosition(PointerTracker tracker) {
    }

    /** Dismisses the line. */
    public void dismissSlidingKeyInputPreview() {
    }
}
