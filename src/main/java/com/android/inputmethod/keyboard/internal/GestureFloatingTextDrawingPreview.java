// Keyboard engine (missing from the first commit): the floating word of gesture typing. This engine has no gesture
// typing, so there is never a word to show.
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.PointerTracker;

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
    public void h() {
    }
}
