// Keyboard engine (missing from the first commit): the trail of gesture typing. This engine has no gesture typing,
// so there is never a trail to draw.
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.PointerTracker;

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
