package com.norrovan.image_editor.layer_animations;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.norrovan.image_editor.editor.Layer;

/**
 * Slides a layer's root view diagonally into place from 100 pixels right of and above it while
 * fading it in, over one step with an overshoot curve. playAnimation applies the offset start
 * state before starting the view's property animator, and applyEndState cancels that animator and
 * resets alpha and both offsets.
 */
public class SlideFromTopRightAnimation extends OverallLayerAnimation {
    public SlideFromTopRightAnimation(Layer layer) {
        super(layer, "Slide From Top Right");
    }

    @Override
    public void playAnimation(int startDelay) {
        // The offsets must be in place before animate() so both translations run from them back to
        // 0.
        applyStartState();
        layer.getRootView().animate().setInterpolator(getInterpolator()).setStartDelay(startDelay).alpha(1f).translationX(0).translationY(0).setDuration(getAnimationDuration());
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
        // Positive X is right and negative Y is up, so the view moves down and to the left; both
        // values are raw pixels.
        view.setTranslationX(100);
        view.setTranslationY(-100);
    }

    @Override
    public Interpolator createInterpolator() {
        return new OvershootInterpolator();
    }

    @Override
    public void applyEndState() {
        View view = layer.getRootView();
        // Cancelling first keeps a running animator from overwriting the reset values on its next
        // frame.
        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        stopTextPatterns();
    }
}
