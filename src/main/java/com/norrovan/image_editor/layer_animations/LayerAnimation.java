/*
 * Base for per-layer animations. Each one holds the layer, a speed, an interpolator and a
 * multiplier, and subclasses set the start and end view states and play the motion. Text layers
 * can also cycle a tiled pattern through a list of rotations: beginTextPatternAnimations
 * pre-builds one drawable per rotation and, after the start delay, hands off to
 * TextPatternStarter. Its background loop posts DrawableSwapTask to the view until
 * stopTextPatterns clears running. fromJson and toJson round-trip the class name, the speed in
 * milliseconds and the interpolator class name.
 */
package com.norrovan.image_editor.layer_animations;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.image_editor.editor.Layer;
import com.norrovan.image_editor.editor.TextLayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

public abstract class LayerAnimation {
    public Layer layer;
    public String friendlyName;
    /**
     * The presets set this to getPlayingMultiplier (1) or getIdleMultiplier (6) before playing. It
     * scales durations, sleep times and key-frame spacing.
     */
    public int multiplier = 6;
    public ArrayList<Integer> textPatternRotations;
    /**
     * The position in patternDrawables currently shown. The pattern loop thread advances and wraps
     * it, and the begin and stop methods reset it to 0.
     */
    public int textPatternIndex;
    public BitmapDrawable[] patternDrawables;
    /**
     * Written here on start and stop, and polled by the pattern loop thread to decide whether to
     * keep cycling.
     */
    public boolean running;
    public Handler handler;
    private LayerAnimationSpeed speed;
    private Interpolator interpolator;

    public LayerAnimation(Layer layer, String friendlyName) {
        this.layer = layer;
        this.friendlyName = friendlyName;
    }

    /**
     * The default animation for a layer of any type is a FadeInAnimation.
     */
    public static LayerAnimation createDefault(Layer layer) {
        AppUtils.logDebug("createDefault animation for : " + layer.getClass().getSimpleName());

        return new FadeInAnimation(layer);
    }

    /**
     * getString throws if interpolatorName is absent. An unrecognised name returns null, and the
     * subclass default from createInterpolator is then kept. A missing speed reads as 0 from
     * optInt, which fromIntValue maps to NORMAL.
     */
    public static LayerAnimation fromJson(Layer layer, JSONObject layerJSONObject) throws JSONException {
        LayerAnimation anim = null;
        switch (layerJSONObject.getString("className")) {
            case "FadeInOverallLayerAnimation":
            case "FadeInAnimation":
                anim = new FadeInAnimation(layer);
                break;
            case "FadeInAndScaleInOverallLayerAnimation":
            case "FadeInAndScaleInLayerAnimation":
                anim = new FadeInAndScaleInLayerAnimation(layer);
                break;
            case "FadeInAndScaleOutOverallLayerAnimation":
            case "ScaleOutAnimation":
                anim = new ScaleOutAnimation(layer);
                break;
            case "NoneOverallLayerAnimation":
            case "NoneAnimation":
                anim = new NoneAnimation(layer);
                break;
            case "SlideInFromTopOverallLayerAnimation":
            case "SlideFromTopAnimation":
                anim = new SlideFromTopAnimation(layer);
                break;
            case "SlideInFromBottomOverallLayerAnimation":
            case "SlideFromBottomAnimation":
                anim = new SlideFromBottomAnimation(layer);
                break;
            case "SlideInFromRightOverallLayerAnimation":
            case "SlideFromRightAnimation":
                anim = new SlideFromRightAnimation(layer);
                break;
            case "SlideInFromLeftOverallLayerAnimation":
            case "SlideFromLeftAnimation":
                anim = new SlideFromLeftAnimation(layer);
                break;
            case "SlideInFromTopLeftOverallLayerAnimation":
            case "SlideFromTopLeftAnimation":
                anim = new SlideFromTopLeftAnimation(layer);
                break;
            case "SlideInFromTopRightOverallLayerAnimation":
            case "SlideFromTopRightAnimation":
                anim = new SlideFromTopRightAnimation(layer);
                break;
            case "SlideInFromBottomLeftOverallLayerAnimation":
            case "SlideFromBottomLeftAnimation":
                anim = new SlideFromBottomLeftAnimation(layer);
                break;
            case "SlideInFromBottomRightOverallLayerAnimation":
            case "SlideFromBottomRightAnimation":
                anim = new SlideFromBottomRightAnimation(layer);
                break;
        }

        Interpolator interpolator = interpolatorFromName(layerJSONObject.getString("interpolatorName"));
        if (interpolator != null) {
            anim.setInterpolator(interpolator);
        }
        anim.setSpeed(LayerAnimationSpeed.fromIntValue(layerJSONObject.optInt("speed")));

        return anim;


    }

    /**
     * Accepts both the class simple names that toJson writes and short aliases. An empty or null
     * name gives AccelerateDecelerate, and an unknown name gives null.
     */
    public static Interpolator interpolatorFromName(String name) {
        if (TextUtils.isEmpty(name)) {
            return new AccelerateDecelerateInterpolator();
        }
        switch (name) {
            case "LinearInterpolator":
                return new LinearInterpolator();


            case "AccelerateDecelerateInterpolator":
            case "Accelerate":
                return new AccelerateDecelerateInterpolator();

            case "DecelerateInterpolator":
            case "Decelerate":
                return new DecelerateInterpolator();

            case "BounceInterpolator":
            case "Bounce":
                return new BounceInterpolator();

            case "AnticipateOvershootInterpolator":
                return new AnticipateOvershootInterpolator();

            case "OvershootInterpolator":
            case "Overshoot":
                return new OvershootInterpolator();

            case "LinearOutSlowInInterpolator":
                return new LinearOutSlowInInterpolator();

            case "FastOutLinearInInterpolator":
                return new FastOutLinearInInterpolator();

            case "FastOutSlowInInterpolator":
                return new FastOutSlowInInterpolator();
        }

        return null;
    }

    /**
     * Clears running first, so the pattern loop thread exits on its next check. Then, for a text
     * layer with rotations and a selected pattern, it resets the index and reloads the original
     * pattern file on the view's thread, replacing the rotated drawable.
     */
    public void stopTextPatterns() {
        running=false;
        logDebug("stopTextPatternAnimations called");
        if (!(layer instanceof TextLayer)) {
            logDebug("stopTextPatternAnimations skipping since not text layer");
            return;
        }

        if (null == textPatternRotations) {
            logDebug("stopTextPatternAnimations skipping since textPattenAnimationSettings is null");
            return;
        }


        final TextLayer textLayer = (TextLayer) layer;

        if (!TextUtils.isEmpty(textLayer.getSelectedTextPattern())) {

            textPatternIndex = 0;
            textLayer.getElementView().post(new Runnable() {

                @Override
                public void run() {
                    textLayer.updateTextPatternUsingFilename(textLayer.getSelectedTextPattern());
                }
            });


        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonDroplet = new JSONObject();
        jsonDroplet.put("className", this.getClass().getSimpleName());
        jsonDroplet.put("friendlyName", getFriendlyName());
        jsonDroplet.put("speed", getSpeed().getIntValue());
        // Stores the interpolator's simple class name, which interpolatorFromName maps back for
        // each type it knows.
        jsonDroplet.put("interpolatorName", getInterpolator().getClass().getSimpleName());
        return jsonDroplet;

    }

    public abstract void playAnimation(int startDelay);

    /**
     * Acts only on a text layer that has rotations set and a selected pattern. All rotated
     * drawables are built up front, so the loop thread only swaps references.
     */
    public void beginTextPatternAnimations(int startDelay) {
        if (!(layer instanceof TextLayer)) {
            logDebug("beginTextPatternAnimations skipping since not text layer");
            return;
        }
        if (null == textPatternRotations) {
            logDebug("beginTextPatternAnimations skipping since textPattenAnimationSettings is null");
            return;
        }
        final TextLayer textLayer = (TextLayer) layer;

        if (!TextUtils.isEmpty(textLayer.getSelectedTextPattern())) {
            Bitmap sourceBitmap = textLayer.getSelectedTextPatternBitmap();
            int tempIndex = 0;
            // One slot per rotation, filled in list order, so index i holds the pattern rotated by
            // the i-th angle.
            patternDrawables = new BitmapDrawable[textPatternRotations.size()];
            textPatternIndex = 0;
            int sleepTimeout = AppUtils.getIntPreference(textLayer.getParentActivity(), EditorAnimationPreset.sleepTimeoutGifKey, 50);

            int divider;
            switch (getSpeed()) {
                case FAST:
                    divider = 2;
                    break;
                case SLOW:
                    divider = 8;
                    break;
                default:
                    divider = 4;
                    break;
            }
            // The pause between rotations is the GIF sleep preference times the multiplier times a
            // speed divider (FAST 2, NORMAL 4, SLOW 8). With the default of 50, NORMAL speed and
            // multiplier 6, that is 50 times 6 times 4 = 1200 ms, or 200 ms with multiplier 1.
            sleepTimeout *= getMultiplier() * divider;
            logDebug("beginTextPatternAnimations beginning rotation : " + startDelay);
            for (Integer nextRotation : textPatternRotations) {
                BitmapDrawable drawable = new BitmapDrawable(textLayer.getParentActivity().getResources(), FileIconLoader.rotateBitmap(sourceBitmap, nextRotation));
                // Repeat tiling on both axes makes the bitmap tile across the drawable bounds.
                drawable.setTileModeX(Shader.TileMode.REPEAT);
                drawable.setTileModeY(Shader.TileMode.REPEAT);
                logDebug("beginTextPatternAnimations rotating : " + nextRotation + " | " + drawable);
                patternDrawables[tempIndex] = drawable;

                tempIndex += 1;
            }
            // The no-argument Handler posts to the calling thread's Looper. The starter therefore
            // runs on that thread after startDelay ms, the same delay the view animation is given.
            handler = new Handler();
            // running must be true before the starter fires, because its loop thread exits at once
            // otherwise.
            running=true;

            final int finalSleepTimeout = sleepTimeout;
            int finalDivider = divider;
            handler.postDelayed(new TextPatternStarter(this, finalSleepTimeout, finalDivider, textLayer), startDelay);


        }
    }

    public abstract int getStepCount();

    public abstract long getDuration();

    public abstract void applyStartState();

    public int getMultiplier() {
        return multiplier;
    }

    /**
     * Speed in milliseconds times the multiplier, for example NORMAL 600 times 6 = 3600 ms.
     * getLoopDuration doubles this.
     */
    public long getAnimationDuration() {
        return getSpeed().getIntValue() * getMultiplier();
    }

    public int getPlayingMultiplier() {
        return 1;
    }

    public int getIdleMultiplier() {
        return 6;
    }

    public long getLoopDuration() {
        return getAnimationDuration() * 2;
    }

    public int getFrameRate() {
        return 30;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Created lazily from the subclass, so a value restored through setInterpolator by fromJson
     * takes precedence.
     */
    public Interpolator getInterpolator() {
        if (null == interpolator) {
            interpolator = createInterpolator();
        }

        return interpolator;
    }

    public abstract Interpolator createInterpolator();

    /**
     * Lazily defaults to NORMAL, so this never returns null even before setSpeed is called.
     */
    public LayerAnimationSpeed getSpeed() {
        if (null == speed) {
            speed = LayerAnimationSpeed.getDefault();
        }
        return speed;
    }

    public abstract LayerAnimationTimingType getTimingType();

    public void logDebug(String msg) {
        AppUtils.logEvent(this.getClass().getSimpleName(), msg);
    }

    @Override
    public String toString() {
        return friendlyName + " -  : " + speed + " : " + getInterpolator() + " | " + textPatternRotations;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setSpeed(LayerAnimationSpeed speed) {
        this.speed = speed;
    }

    public void setTextPatternRotations(ArrayList<Integer> textPatternRotations) {
        this.textPatternRotations = textPatternRotations;
    }

    /**
     * Key frames fall on multiples of multiplier times 50, for example every 300th frame with
     * multiplier 6. All other frames return true.
     */
    public boolean isNotKeyFrame(long frameNumber) {
        int maxDivider = getMultiplier() * 10 * 5;
        if (0 != (frameNumber % maxDivider)) {
            return true;
        }
        return false;
    }

    public abstract void applyEndState();

    public enum LayerAnimationTimingType {
        LETTER_BASED,
        WORD_BASED,
        OVERALL_BASED;
    }

    public enum LayerAnimationSpeed {
        SLOW,
        NORMAL,
        FAST;

        /**
         * Maps the stored millisecond value back to a speed. Any value other than 900, 600 or 300
         * becomes NORMAL.
         */
        public static LayerAnimationSpeed fromIntValue(int value) {
            switch (value) {
                case 900:
                    return SLOW;
                case 600:
                    return NORMAL;
                case 300:
                    return FAST;
            }

            return NORMAL;
        }

        public static LayerAnimationSpeed getDefault() {
            return NORMAL;
        }

        /**
         * Milliseconds per animation before the multiplier is applied.
         */
        public int getIntValue() {
            switch (this) {
                case FAST:
                    return 300;
                case SLOW:
                    return 900;
                case NORMAL:
                    return 600;
            }

            return 600;
        }
    }
}
