/*
 * Stores the overlay given to setDrawingView and does nothing else: the constructor reads none of
 * its arguments and setPreviewPosition returns at once.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.PointerTracker;

/**
 * The trail of gesture typing; this keyboard has no gesture typing, so it draws nothing.
 */
public final class GestureTrailsDrawingPreview {
    private DrawingPreviewPlacerView mDrawingView;

    public GestureTrailsDrawingPreview(KeyDrawParams drawParams, TypedArray themeAttrs, TypedArray fallbackAttrs,
                                       Object theme) {
    }

    public void setDrawingView(DrawingPreviewPlacerView drawingView) {
        mDrawingView = drawingView;
    }

    public void setPreviewPosition(PointerTracker tracker) {
    }
}
