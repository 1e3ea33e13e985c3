/*
 * Keeps the overlay given to setDrawingView; the constructor reads no attributes, and the position
 * and dismiss methods return at once.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.PointerTracker;

/**
 * The floating word of gesture typing; this keyboard has no gesture typing, so it shows nothing.
 */
public final class GestureFloatingTextDrawingPreview {
    private DrawingPreviewPlacerView mDrawingView;

    public GestureFloatingTextDrawingPreview(TypedArray themeAttrs, TypedArray fallbackAttrs) {
    }

    public void setDrawingView(DrawingPreviewPlacerView drawingView) {
        mDrawingView = drawingView;
    }

    public void setPreviewPosition(PointerTracker tracker) {
    }

    /** Dismisses the word. */
    public void dismissGestureFloatingPreviewText() {
    }
}
