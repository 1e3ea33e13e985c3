/*
 * Animates a layer's root view from invisible and 20% enlarged to full opacity at normal size,
 * with an anticipate-overshoot curve by default, and starts any text pattern rotation alongside
 * it. applyEndState cancels the view animation, snaps alpha, scale and translation to their final
 * values, and then stops the text patterns.
 */
package com.norrovan.image_editor.layer_animations;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;

import com.norrovan.image_editor.editor.Layer;

public class FadeInAndScaleInLayerAnimation extends OverallLayerAnimation {
    public FadeInAndScaleInLayerAnimation(Layer layer) {
        super(layer, "Scale In");
    }

    @Override
    public void playAnimation(int startDelay) {
        applyStartState();

        // The ViewPropertyAnimator starts on its own once configured, after startDelay ms. Its
        // duration is speed times multiplier, for example NORMAL 600 ms times 6 = 3600 ms.
        layer.getRootView()
                .animate()
                .setInterpolator(getInterpolator())
                .setStartDelay(startDelay)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(getAnimationDuration());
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
        view.setScaleX(1.2f);
        view.setScaleY(1.2f);
    }

    @Override
    public Interpolator createInterpolator() {
        return new AnticipateOvershootInterpolator();
    }

    @Override
    public void applyEndState() {
        View view = layer.getRootView();
        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1f);
        view.setScaleY(1f);

        stopTextPatterns();
    }


}
