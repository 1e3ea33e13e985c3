/*
 * Runs each layer's own selected animation as a chain over the editor's animatable layers, in the
 * editor's list order by default (CUSTOM). beginLayerAnimations first sets every animation's
 * multiplier through prepareAnimations and snaps the views to their start state. It then plays
 * each animation with a start delay that grows as the chain advances. finishAnimations snaps every
 * view to its end state, and getTotalDuration sums the lengths of the chained animations.
 */
package com.norrovan.image_editor.layer_animations;

import com.norrovan.image_editor.editor.Editor;
import com.norrovan.image_editor.editor.Layer;

import java.util.ArrayList;

public class CustomAnimationPreset extends EditorAnimationPreset {
    public CustomAnimationPreset(Editor editor) {
        super(editor, "Custom");
    }

    /**
     * Plays each layer's own animation in order, and layers without one are skipped. The delay
     * grows by this layer's duration unless there is no next animated layer or it uses timing mode 1.
     */
    @Override
    public void beginLayerAnimations(boolean isForRecording) {
        logDebug("beginLayerAnimations : " + isForRecording);
        prepareAnimations(isForRecording);
        applyStartState();

        int startDelay = 0;
        ArrayList<Layer> animatableLayers = getOrderType().getAnimatableLayersInOrder(editor);
        int currentLayerIndex = -1;
        for (Layer layer : animatableLayers) {
            currentLayerIndex++;
            int nextIndex = currentLayerIndex + 1;
            Layer nextLayer = null;
            LayerAnimation currentAnimation = layer.getSelectedAnimation();

            // Looks ahead past layers with no animation, so the delay decision uses the next layer
            // that will actually play. Example: A (600 ms), B (none), C (mode 0). A starts at 0, C
            // is found as the next layer, the delay becomes 600, and C starts at 600.
            while (nextIndex < animatableLayers.size() && animatableLayers.get(nextIndex).getSelectedAnimation() == null) {
                nextIndex++;
            }
            if (nextIndex < animatableLayers.size()) {
                nextLayer = animatableLayers.get(nextIndex);
            }

            if (currentAnimation != null) {
                currentAnimation.playAnimation(startDelay);

                if (nextLayer == null || nextLayer.getSelectedAnimation() == null || nextLayer.getAnimationTimingMode() == 1) {

                } else {
                    startDelay += currentAnimation.getDuration();
                }
                logDebug("animation (" + currentLayerIndex + ") : " + startDelay);
            }
        }

    }


    @Override
    public long getTotalDuration() {

        int totalDuration = 0;


        for (Layer layer : getOrderType().getAnimatableLayersInOrder(editor)) {
            LayerAnimation currentAnimation = layer.getSelectedAnimation();

            // Layers in timing mode 1 add nothing to the total. The int sum is widened to long on
            // return.
            if (currentAnimation != null && layer.getAnimationTimingMode() != 1) {
                logDebug("Animation calc : " + "(" + totalDuration + ") : " + currentAnimation.getDuration());
                totalDuration += currentAnimation.getDuration();
            }
        }

        return totalDuration;


    }

    @Override
    public EditorAnimationOrderType getDefaultOrderType() {
        return EditorAnimationOrderType.CUSTOM;
    }


    @Override
    public void prepareAnimations(boolean isForBreakDownRecording) {
        for (Layer layer : getOrderType().getAnimatableLayersInOrder(editor)) {
            LayerAnimation currentAnimation = layer.getSelectedAnimation();
            if (currentAnimation != null) {
                // True selects the playing multiplier (1) and false selects the idle multiplier
                // (6). For NORMAL speed, getAnimationDuration is then 600 ms or 3600 ms.
                currentAnimation.setMultiplier(isForBreakDownRecording ? currentAnimation.getPlayingMultiplier() : currentAnimation.getIdleMultiplier());

            }
        }
    }

    @Override
    public void finishAnimations() {
        applyEndState();
    }

}
