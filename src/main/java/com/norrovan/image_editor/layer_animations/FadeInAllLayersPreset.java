/*
 * Fades in every animatable layer one after another, top to bottom by default. prepareAnimations
 * replaces each layer's selected animation with a new FadeInAnimation. beginLayerAnimations snaps
 * the views to their start state and then plays those fades with cumulative start delays.
 */
package com.norrovan.image_editor.layer_animations;

import com.norrovan.image_editor.editor.Editor;
import com.norrovan.image_editor.editor.Layer;

import java.util.ArrayList;

public class FadeInAllLayersPreset extends EditorAnimationPreset {
    public FadeInAllLayersPreset(Editor editor) {
        super(editor, "Fade In");
    }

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


            if (nextIndex < animatableLayers.size()) {
                nextLayer = animatableLayers.get(nextIndex);
            }


            // There is no null check here. The call relies on prepareAnimations having just given
            // a FadeInAnimation to each layer from the same ordering call.
            layer.getSelectedAnimation().playAnimation(startDelay);

            // Unlike CustomAnimationPreset, the next layer is simply the following list entry.
            // Example with three 3600 ms fades, all in mode 0: they start at 0, 3600 and 7200 ms.
            // If the second is in mode 1, it starts at 0 with the first, and the third starts at
            // 3600.
            if (nextLayer == null || nextLayer.getAnimationTimingMode() == 1) {

            } else {
                startDelay += layer.getSelectedAnimation().getDuration();
            }
            logDebug("animation (" + currentLayerIndex + ") : " + startDelay);

        }

    }



    @Override
    public long getTotalDuration() {

        int totalDuration = 0;


        for (Layer layer : getOrderType().getAnimatableLayersInOrder(editor)) {
            LayerAnimation currentAnimation = layer.getSelectedAnimation();

            if (currentAnimation != null) {
                // Layers in timing mode 1 are left out of the total.
                if (layer.getAnimationTimingMode() != 1) {
                    totalDuration += currentAnimation.getDuration();
                }
            }
        }

        return totalDuration;


    }

    @Override
    public EditorAnimationOrderType getDefaultOrderType() {
        return EditorAnimationOrderType.TOP_TO_BOTTOM;
    }


    @Override
    public void prepareAnimations(boolean isForBreakDownRecording) {
        for (Layer layer : getOrderType().getAnimatableLayersInOrder(editor)) {
            LayerAnimation currentAnimation = new FadeInAnimation(layer);
            layer.setSelectedAnimation(currentAnimation);
            currentAnimation.setMultiplier(isForBreakDownRecording ? currentAnimation.getPlayingMultiplier() : currentAnimation.getIdleMultiplier());
        }
    }

    @Override
    public void finishAnimations() {
        applyEndState();
    }

}
