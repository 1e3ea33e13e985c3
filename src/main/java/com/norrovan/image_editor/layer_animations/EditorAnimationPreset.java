/*
 * Base for whole-editor animation presets. It holds the editor, an optional order type and a
 * timing multiplier, and walks the editor's animatable layers in that order to drive each layer's
 * LayerAnimation. Subclasses decide which animation each layer gets (prepareAnimations) and how
 * start delays chain (beginLayerAnimations). applyStartState and applyEndState here reset every
 * layer's selected animation. fromJson and toJson round-trip a preset by its simple class name,
 * and the nested order type gives either the editor's list order or a sort by vertical position.
 */
package com.norrovan.image_editor.layer_animations;

import android.content.Context;

import com.norrovan.image_editor.editor.Editor;
import com.norrovan.image_editor.editor.Layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

public abstract class EditorAnimationPreset {
    /**
     * Preference keys for the per-frame sleep used by getSleepTimeout. LayerAnimation also reads
     * the GIF key to pace text pattern rotation.
     */
    public static String sleepTimeoutGifKey = "SLEEP_TIMEOUT_FOR_MAIN_WHILE_LOOP_GIF";
    public static String sleepTimeoutMp4Key = "SLEEP_TIMEOUT_FOR_MAIN_WHILE_LOOP_MP4";
    public Editor editor;
    public EditorAnimationOrderType orderType;
    public String friendlyName;
    public int multiplier = 6;

    public EditorAnimationPreset(Editor editor, String friendlyName) {
        logDebug("EditorAnimationPreset : " + editor);
        this.editor = editor;
        this.friendlyName = friendlyName;
    }



    /**
     * Each preset is accepted under either of two class names. Any other name returns null, so
     * callers have to handle a missing preset.
     */
    public static EditorAnimationPreset fromJson(Editor editor, JSONObject layerJSONObject) throws JSONException {

        switch (layerJSONObject.getString("className")) {
            case "FadeInAllLayersEditorAnimationPreset":
            case "FadeInAllLayersPreset":
                return new FadeInAllLayersPreset(editor);
            case "CustomEditorAnimationPreset":
            case "CustomAnimationPreset":
                return new CustomAnimationPreset(editor);
        }


        return null;
    }

    public static EditorAnimationPreset createFadeInPreset(Editor editor) {
        return new FadeInAllLayersPreset(editor);
    }

    public abstract void beginLayerAnimations(boolean isForRecording);

    public abstract long getTotalDuration();

    public int getMultiplier() {
        return multiplier;
    }


    /**
     * With the default multiplier of 6 this is 3600 ms, and getLoopDuration doubles it to 7200 ms.
     */
    public long getBaseDuration() {
        return 600 * getMultiplier();
    }

    public abstract EditorAnimationOrderType getDefaultOrderType();


    public long getLoopDuration() {
        return getBaseDuration() * 2;
    }

    public int getFrameRate() {
        return 30;
    }


    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * A null orderType falls back to the subclass default: CUSTOM for CustomAnimationPreset and
     * TOP_TO_BOTTOM for FadeInAllLayersPreset.
     */
    public EditorAnimationOrderType getOrderType() {
        return orderType == null ? getDefaultOrderType() : orderType;
    }

    /**
     * Multiplies the stored sleep preference by the multiplier. With multiplier 6, the GIF default
     * of 50 gives 300 ms and the MP4 default of 40 gives 240 ms.
     */
    public int getSleepTimeout(Context context, boolean isForGif) {
        int sleepTimeout;
        if (isForGif) {
            sleepTimeout = getMultiplier() * AppUtils.getIntPreference(context, sleepTimeoutGifKey, 50);
        } else {
            sleepTimeout = getMultiplier() * AppUtils.getIntPreference(context, sleepTimeoutMp4Key, 40);
        }


        return sleepTimeout;
    }

    public void logDebug(String msg) {
        AppUtils.logEvent(this.getClass().getSimpleName(), msg);
    }

    /**
     * Numbers the layers 0, 10, 20 and so on in sorted order while keeping each layer's timing
     * mode. Under CUSTOM order the stored indexes are left untouched.
     */
    public void assignAnimationIndexes() {
        if (getOrderType() != EditorAnimationOrderType.CUSTOM) {
            ArrayList<Layer> animatableLayers = getOrderType().getAnimatableLayersInOrder(editor);
            int currentIndex = -1;
            for (Layer nextLayer : animatableLayers) {
                currentIndex++;
                nextLayer.setAnimationIndexAndMode(currentIndex * 10, nextLayer.getAnimationTimingMode());
            }
        }
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public abstract void prepareAnimations(boolean isForRecording);

    public void applyStartState() {
        ArrayList<Layer> animatableLayers = getOrderType().getAnimatableLayersInOrder(editor);
        for (Layer layer : animatableLayers) {
            LayerAnimation currentAnimation = layer.getSelectedAnimation();
            if (currentAnimation != null) {
                currentAnimation.applyStartState();
            }
        }
    }

    public void setOrderType(EditorAnimationOrderType orderType) {
        this.orderType = orderType;
    }

    /**
     * Only multiples of multiplier*(10 or 8)*5 are key frames. With multiplier 6 that is every
     * 300th frame for big emoji and every 240th otherwise, so frame 1200 is a key frame in both
     * cases.
     */
    public boolean isNotKeyFrame(long frameNumber, boolean isBigMoji) {
        int maxDivider = getMultiplier() * (isBigMoji ? 10 : 8) * 5;
        if (0 != (frameNumber % maxDivider)) {
            return true;
        }
        return false;
    }

    public abstract void finishAnimations();

    @Override
    public String toString() {
        return super.toString();
    }

    public void applyEndState() {
        ArrayList<Layer> animatableLayers = getOrderType().getAnimatableLayersInOrder(editor);
        for (Layer layer : animatableLayers) {
            LayerAnimation currentAnimation = layer.getSelectedAnimation();
            if (currentAnimation != null) {
                currentAnimation.applyEndState();
            }
        }
    }

    /**
     * Only the class name and the friendly name are written, and fromJson rebuilds the preset from
     * the class name alone.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonDroplet = new JSONObject();
        jsonDroplet.put("className", this.getClass().getSimpleName());
        jsonDroplet.put("friendlyName", getFriendlyName());
        return jsonDroplet;
    }

    public enum EditorAnimationOrderType {
        CUSTOM,
        TOP_TO_BOTTOM;

        public static EditorAnimationOrderType getDefault() {
            return TOP_TO_BOTTOM;
        }

        public static void log(String msg) {
            AppUtils.logEvent("EditorAnimationOrderType", msg);
        }

        /**
         * CUSTOM returns the editor's list as given. TOP_TO_BOTTOM sorts the list returned by the
         * editor in place before returning it.
         */
        public ArrayList<Layer> getAnimatableLayersInOrder(Editor editor) {
            if (this == CUSTOM) {
                return editor.getAnimatableLayers();
            }

            EditorAnimationOrderType type = TOP_TO_BOTTOM;
            ArrayList<Layer> animatableLayers = editor.getAnimatableLayers();
            if (this == type) {
                Collections.sort(animatableLayers, new LayerYComparator());
            }
            return animatableLayers;
        }

        /**
         * Orders layers by ascending y position, so smaller y comes first. Each comparison is also
         * logged.
         */
        public class LayerYComparator implements Comparator<Layer> {

            @Override
            public int compare(Layer o1, Layer o2) {

                log("Diff compare : " + o2.getLayerType().name() + " | " + o1.getLayerType().name() + " || " + (o2.getPosition().y - o1.getPosition().y));
                return o1.getPosition().y - o2.getPosition().y;
            }
        }
    }
}
