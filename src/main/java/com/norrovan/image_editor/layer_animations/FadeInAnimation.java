/*
 * Fades a layer's root view from transparent to opaque in one step on an accelerate-decelerate
 * curve. playAnimation sets the start state before starting the view's property animator, and
 * applyEndState cancels that animator and snaps the view to its finished look.
 */
package com.norrovan.image_editor.layer_animations;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.norrovan.image_editor.editor.Layer;

public class FadeInAnimation extends OverallLayerAnimation {

    public FadeInAnimation(Layer layer) {
        super(layer, "Fade In");
    }

    @Override
    public void playAnimation(int startDelay) {
        // Alpha is set to 0 first so the animator runs from 0 to 1; a view left opaque would show
        // no fade.
        applyStartState();
        layer.getRootView().animate().setInterpolator(getInterpolator()).setStartDelay(startDelay).alpha(1f).setDuration(getAnimationDuration());
        beginTextPatternAnimations(startDelay);
    }

    @Override
    public int getStepCount() {
        return 1;
    }

    @Override
    public long getDuration() {
        // Speed times multiplier, e.g. a speed value of 300 and a multiplier of 2 give 600.
        return getSpeed().getIntValue() * getMultiplier();
    }

    @Override
    public void applyStartState() {
        layer.getRootView().setAlpha(0f);
    }

    @Override
    public Interpolator createInterpolator() {
        return new AccelerateDecelerateInterpolator();
    }

    @Override
    public void applyEndState() {
        View view = layer.getRootView();
        // Both animation kinds are stopped before the setters, so a running animator cannot
        // overwrite the final values on its next frame.
        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        stopTextPatterns();
    }
}
