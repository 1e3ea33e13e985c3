/*
 * Keeps one TextView per pressed key in mShowing, built on first press and reused while the key
 * stays in the map. placeAndShowKeyPreview sizes it to one and a half times the key, keeps it
 * inside the keyboard width, places it above the key through the overlay and, when the preview
 * params allow, scales it in. dismissKeyPreview takes it out of the map and removes it, after a
 * scale-out if one is set. showKeyEffect plays a one-shot Lottie animation centred on the key,
 * which removes itself when it ends.
 */
package com.android.inputmethod.keyboard.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.inputmethod.keyboard.Key;

import java.util.HashMap;

/**
 * Shows the enlarged label of a pressed key above it in the overlay and removes it on release.
 */
public final class KeyPreviewChoreographer {
    private final KeyPreviewDrawParams mParams;
    /**
     * An entry lives from show until dismiss, so a key pressed again while its preview is still up
     * reuses the same view.
     */
    private final HashMap<Key, TextView> mShowing = new HashMap<>();

    public KeyPreviewChoreographer(KeyPreviewDrawParams params) {
        mParams = params;
    }

    public void placeAndShowKeyPreview(Key key, KeyboardIconsSet iconsSet, KeyDrawParams drawParams, int keyboardViewWidth,
                                       int[] originCoords, DrawingPreviewPlacerView placer, boolean withAnimation) {
        // Keys without a label, such as icon-only keys, get no preview.
        if (key.getLabel() == null || key.getLabel().isEmpty()) {
            return;
        }
        TextView preview = mShowing.get(key);
        if (preview == null) {
            preview = new TextView(placer.getContext());
            preview.setGravity(Gravity.CENTER);
            mShowing.put(key, preview);
        }
        preview.setText(key.getLabel());
        // Text is 1.5 times the letter size, in pixels.
        preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, drawParams.mLetterSize * 1.5f);
        preview.setTypeface(drawParams.mTypeface);
        preview.setTextColor(drawParams.mPreviewTextColor);
        preview.setBackground(drawParams.mPreviewBackground);
        // Example: a 100×150 key gives a 150×225 preview.
        int width = key.getWidth() * 3 / 2;
        int height = key.getHeight() * 3 / 2;
        preview.setMinimumWidth(width);
        preview.setMinimumHeight(height);
        preview.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // Centred over the key and kept inside the keyboard: a key at x 0 and 100 wide with a
        // 150-wide preview gives -25, clamped to 0; near the right edge x stops at
        // keyboardViewWidth - 150.
        int x = Math.max(0, Math.min(key.getX() - (width - key.getWidth()) / 2, keyboardViewWidth - width));
        // The preview's bottom sits on the key's top, moved down by the visible offset: a key at y
        // 300, a preview 225 high and offset 20 give 95.
        int y = key.getY() - height + mParams.getVisibleOffset();
        // Recorded so getVisibleWidth and getVisibleHeight report the last preview's size.
        mParams.setVisibleSize(width, height);
        placer.addPreview(preview, originCoords[0] + x, originCoords[1] + y);
        // showUpDuration is 0 unless custom animation was set, so by default the preview appears
        // at once.
        if (withAnimation && mParams.showUpDuration() > 0) {
            preview.setScaleX(mParams.showUpStartScaleX());
            preview.setScaleY(mParams.showUpStartScaleY());
            preview.animate().scaleX(1f).scaleY(1f).setDuration(mParams.showUpDuration()).start();
        }
    }

    public void dismissKeyPreview(Key key, boolean withAnimation) {
        // Removed from the map before any animation, so a press during the fade builds a fresh
        // view instead of reusing the fading one.
        final TextView preview = mShowing.remove(key);
        // Nothing to do if the key had no preview or its view is already detached.
        if (preview == null || !(preview.getParent() instanceof ViewGroup)) {
            return;
        }
        if (withAnimation && mParams.dismissDuration() > 0) {
            // The view is removed only when the scale-out ends.
            preview.animate().scaleX(mParams.dismissEndScaleX()).scaleY(mParams.dismissEndScaleY())
                    .setDuration(mParams.dismissDuration()).withEndAction(() -> removeView(preview)).start();
        } else {
            removeView(preview);
        }
    }

    private static void removeView(View view) {
        // Checks the parent so a view already removed is skipped.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Plays the key-press effect of the theme (effectJson: one item of its effect list) once, centred on the key. */
    public void showKeyEffect(Key key, int keyboardViewWidth, int[] originCoords, DrawingPreviewPlacerView placer, int width, int height,
                  String effectJson) {
        // A new view for every call, so effects from quick taps can overlap.
        final LottieAnimationView effect = new LottieAnimationView(placer.getContext());
        effect.setAnimationFromJson(effectJson, null);
        effect.setMinimumWidth(width);
        effect.setMinimumHeight(height);
        // Removes itself from the overlay when the animation ends, so finished effects do not pile
        // up.
        effect.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(effect);
            }
        });
        // Centred on the key: a key at x 200 and 100 wide with a 300-wide effect gives an x of the
        // origin plus 100.
        placer.addPreview(effect, originCoords[0] + key.getX() + (key.getWidth() - width) / 2,
                originCoords[1] + key.getY() + (key.getHeight() - height) / 2);
        effect.playAnimation();
    }
}
