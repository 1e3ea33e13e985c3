/*
 * Reuses EraserView's touch handling and fields, adding only how effect is produced: a blurred
 * copy of original at blurRadius. The blur is rebuilt when a new image is set. After a radius
 * change it is rebuilt only at the next touch-down, so moving a radius control costs no blur work.
 * The two interfaces adapt the eraser's listener callbacks for the blur screen.
 */
package com.norrovan.background_blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.norrovan.background_eraser.EraserView;
import com.norrovan.image_editor.utils.BlurUtils;

/**
 * Touch blur of the background blur screen: the eraser's tools (1 brush, 2 auto, 3 lasso, 4 restore), but the
 * touched pixels take a blurred copy of the image instead of becoming transparent.
 */
public class BlurView extends EraserView {

    public interface ActionListener {
        void onStateChanged(int state);

        void onVisibilityChanged(int visibility);
    }

    public interface UndoRedoCallback {
        void onUndoChanged(boolean enabled, int count);

        void onRedoChanged(boolean enabled, int count);
    }

    private int blurRadius = 10;
    private boolean blurDirty;

    public BlurView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateEffect();
    }

    public void setBlurRadius(int blurRadius) {
        // An unchanged radius does not mark the blur as stale.
        if (this.blurRadius == blurRadius) return;
        this.blurRadius = blurRadius;
        blurDirty = true;
    }

    public void setScale(float scale) {
        updateScale(scale);
    }

    private void updateEffect() {
        // With no original, as after release, nothing is built and blurDirty keeps its value.
        if (original == null) return;
        effect = BlurUtils.blurBitmap(original, blurRadius);
        blurDirty = false;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // a new blur radius takes effect with the next stroke
        if (blurDirty && event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) updateEffect();
        return super.onTouchEvent(event);
    }

    public void setActionListener(final ActionListener listener) {
        // listener must not be null. The adapter calls it directly, so a null listener throws
        // NullPointerException at the first event.
        setActionListener(new EraserActionListener() {
            @Override
            public void onActionPerformed(int action) {
                // Eraser actions arrive as states and seek-container states as visibilities, with
                // their values unchanged.
                listener.onStateChanged(action);
            }

            @Override
            public void onSeekContainerState(int state) {
                listener.onVisibilityChanged(state);
            }
        });
    }

    public void setUndoRedoListener(final UndoRedoCallback callback) {
        setUndoRedoListener(new EraserUndoRedoListener() {
            @Override
            public void onUndoStateChanged(boolean enabled, int count) {
                callback.onUndoChanged(enabled, count);
            }

            @Override
            public void onRedoStateChanged(boolean enabled, int count) {
                callback.onRedoChanged(enabled, count);
            }
        });
    }

    /** Frees the bitmaps; the view is not used afterwards. */
    public void release() {
        // Only drops the references. Any later blur update returns early because original is null.
        original = null;
        result = null;
        effect = null;
    }
}
