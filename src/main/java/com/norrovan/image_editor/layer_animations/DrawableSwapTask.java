/*
 * A Runnable posted to a text layer's view that swaps the view's foreground to the pre-built
 * pattern drawable at a fixed index. Any exception from the array lookup or the cast is caught and
 * ignored, so the previous drawable stays on screen.
 */
package com.norrovan.image_editor.layer_animations;

import com.norrovan.boilerplate.widgets.textview.MagicTextView;
import com.norrovan.image_editor.editor.TextLayer;

// Helper Runnable for UI updates
class DrawableSwapTask implements Runnable {
    final LayerAnimation animation;
    final TextLayer layer;
    final int index;
    public DrawableSwapTask(LayerAnimation animation, TextLayer layer, int index) {
        this.animation = animation;
        this.layer = layer;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            animation.logDebug("tempCurrentTextPatternDrawablesIndex : " + index + " || " + animation.patternDrawables[index]);
            ((MagicTextView) layer.getElementView()).setForegroundDrawable(animation.patternDrawables[index]);
        } catch (Exception e) {

        }
    }
}
