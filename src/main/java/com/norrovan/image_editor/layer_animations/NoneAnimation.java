/*
 * Leaves the layer's root view untouched and only starts and stops the text pattern animations,
 * while reporting the same one-step, speed-times-multiplier duration as the moving animations.
 */
package com.norrovan.image_editor.layer_animations;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.norrovan.image_editor.editor.Layer;

public class NoneAnimation extends OverallLayerAnimation {
    public NoneAnimation(Layer layer) {
        super(layer, "None");
    }

    @Override
    public void playAnimation(int startDelay) {
        beginTextPatternAnimations(startDelay);
    }

    @Override
    public int getStepCount() {
        return 1;
    }

    @Override
    public long getDuration() {
        return getSpeed().getIntValue() * getMultiplier();
    }

    @Override
    public void applyStartState() {
    }

    @Override
    public Interpolator createInterpolator() {
        return new AccelerateDecelerateInterpolator();
    }

    @Override
    public void applyEndState() {
        stopTextPatterns();
    }
}
