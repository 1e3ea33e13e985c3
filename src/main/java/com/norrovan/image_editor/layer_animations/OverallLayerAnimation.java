/*
 * Fixes the timing type to overall-based and decides which timestamps count as key frames.
 */
package com.norrovan.image_editor.layer_animations;

import com.norrovan.image_editor.editor.Layer;

public abstract class OverallLayerAnimation extends LayerAnimation {
    public OverallLayerAnimation(Layer layer, String name) {
        super(layer, name);
    }

    @Override
    public LayerAnimationTimingType getTimingType() {
        return LayerAnimationTimingType.OVERALL_BASED;
    }

    @Override
    public boolean isNotKeyFrame(long timeStamp) {
        // The period is 30 times the multiplier: with a multiplier of 2, timestamps 0, 60 and 120
        // are key frames (false) and 130 is not; a multiplier of 0 makes the modulus throw
        // ArithmeticException.
        return (timeStamp % (10 * 3 * getMultiplier())) != 0;
    }
}
