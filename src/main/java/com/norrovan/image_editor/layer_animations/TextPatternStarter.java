/*
 * Runs on the handler's thread after the text pattern start delay and starts a background thread.
 * That thread loops up to 1000 times: it sleeps sleepTimeout ms, advances the animation's pattern
 * index with wrap-around, and posts a DrawableSwapTask to the layer's view.
 */
package com.norrovan.image_editor.layer_animations;

import com.norrovan.image_editor.editor.TextLayer;

// Helper to start patterns
class TextPatternStarter implements Runnable {
    final LayerAnimation animation;
    final int sleepTimeout;
    final int speedFactor;
    final TextLayer layer;
    public TextPatternStarter(LayerAnimation animation, int sleepTimeout, int speedFactor, TextLayer layer) {
        this.animation = animation;
        this.sleepTimeout = sleepTimeout;
        this.speedFactor = speedFactor;
        this.layer = layer;
    }

    @Override
    public void run() {
        new Thread(new TextPatternLoop()).start();
    }

    class TextPatternLoop implements Runnable {

        @Override
        public void run() {
            animation.logDebug(" ``` beginTextPatternAnimations inside thread sleepTimeout : (" + sleepTimeout + " : " + speedFactor + ") : " + animation.running);
            // running is checked both before and after each sleep, so a stop during the pause
            // posts no further swap. An interrupt only shortens that pause.
            for (int i = 0; i < 1000; i++) {
                if (animation.running)
                    try {
                        Thread.sleep((long) sleepTimeout);
                    } catch (InterruptedException ignored) {
                    }
                else {
                    break;
                }
                if  (!animation.running) {
                    break;
                }
                animation.logDebug("beginTextPatternAnimations inside thread : " + animation.textPatternIndex);
                animation.textPatternIndex++;
                if (animation.textPatternIndex >= animation.textPatternRotations.size()) {
                    animation.textPatternIndex = 0;
                }
                // The index is copied at post time, so the swap shows this step even if the loop
                // advances before the task runs. With 4 rotations the index goes 1, 2, 3, then
                // back to 0.
                final int tempCurrentTextPatternDrawablesIndex = animation.textPatternIndex;
                layer.getElementView().post(new DrawableSwapTask(animation, layer, tempCurrentTextPatternDrawablesIndex));
            }
        }

    }
}
