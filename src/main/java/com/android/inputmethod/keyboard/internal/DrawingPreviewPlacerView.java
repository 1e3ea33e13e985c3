/*
 * Overlay FrameLayout that holds key previews, effects and long-press lists as children, placing
 * each one by translating a window position into its own coordinates. Children get wrap-content
 * size, and deallocateMemory removes them all.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-window overlay where key previews and long-press lists are placed in window coordinates;
 * it takes no touches.
 */
public final class DrawingPreviewPlacerView extends FrameLayout {
    /**
     * Reused buffer for this view's own window position.
     */
    private final int[] mOwnOrigin = new int[2];

    public DrawingPreviewPlacerView(Context context, AttributeSet attrs) {
        super(context, null);
        // Skips its own onDraw; only the children render.
        setWillNotDraw(true);
    }

    public void setKeyboardViewGeometry(int[] originCoords, int width, int height) {
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /** Adds view with its top-left at windowX, windowY. */
    public void addPreview(View view, int windowX, int windowY) {
        // Detaching first lets a view move here from another parent, or be re-added, without
        // addView throwing.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        getLocationInWindow(mOwnOrigin);
        // Example: overlay at window (0, 100) and target (50, 300) give translation (50, 200).
        // Translation, not layout, places the child, so it is laid out at the FrameLayout's
        // top-left at its wrap-content size.
        view.setTranslationX(windowX - mOwnOrigin[0]);
        view.setTranslationY(windowY - mOwnOrigin[1]);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Frees what it shows. */
    public void deallocateMemory() {
        removeAllViews();
    }
}
