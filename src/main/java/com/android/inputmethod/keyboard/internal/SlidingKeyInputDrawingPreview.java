// Keyboard engine (missing from the first commit): the line drawn while sliding off a modifier key. This engine
// does not do sliding input, so there is nothing to draw.
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.PointerTracker;

public final class SlidingKeyInputDrawingPreview {
    private DrawingPreviewPlacerView mDrawingView;

    public SlidingKeyInputDrawingPreview(TypedArray themeAttrs, TypedArray fallbackAttrs) {
    }

    public void setDrawingView(DrawingPreviewPlacerView drawingView) {
        mDrawingView = drawingView;
    }

    public void setPreviewPosition(PointerTracker tracker) {
    }

    /** Dismisses the line. */
    public void h() {
    }
}
