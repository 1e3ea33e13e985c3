/*
 * Grows a layer's root view from quarter size and transparent to full size and opaque in one step.
 * playAnimation applies the shrunken start state before starting the view's property animator, and
 * applyEndState cancels that animator and restores full scale, full alpha and zero translation.
 */
package com.norrovan.image_editor.layer_animations;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;

import com.norrovan.image_editor.editor.Layer;

public class ScaleOutAnimation extends OverallLayerAnimation {
    public ScaleOutAnimation(Layer layer) {
        super(layer, "Scale Out");
    }

    @Override
    public void playAnimation(int startDelay) {
        // The view is put at 0.25 scale and 0 alpha first so the animator has those as its start
        // values.
        applyStartState();
        layer.getRootView().animate().setInterpolator(getInterpolator()).setStartDelay(startDelay).alpha(1f).scaleX(1f).scaleY(1f).setDuration(getAnimationDuration());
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
        View view = layer.getRootView();
        view.setAlpha(0f);
        view.setScaleX(0.25f);
        view.setScaleY(0.25f);
    }

    @Override
    public Interpolator createInterpolator() {
        // The value first swings backwards and later past the end, so the scale briefly drops
        // below 0.25 and rises above 1 before settling at 1.
        return new AnticipateOvershootInterpolator();
    }

    @Override
    public void applyEndState() {
        View view = layer.getRootView();
        // Cancelling first keeps a running animator from writing over the scale and alpha reset
        // below.
        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        stopTextPatterns();
    }
}
