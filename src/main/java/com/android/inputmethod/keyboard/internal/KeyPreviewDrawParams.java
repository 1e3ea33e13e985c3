/*
 * Settings object shared by the keyboard view and KeyPreviewChoreographer. The animation values
 * count only after setAnimationParams is called with hasCustomAnimation true; otherwise the
 * package-private getters give duration 0 and scale 1, so previews appear and vanish with no
 * animation. The visible size is written by the choreographer after each placement, and the rest
 * is set through the public setters.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

/**
 * Whether and how key previews show (dismiss delay, size, offset, animation scales), set from the
 * keyboard's settings.
 */
public final class KeyPreviewDrawParams {
    private boolean mPopupEnabled = true;
    /**
     * Dismiss delay in milliseconds until setPopupEnabled changes it; this class only stores it
     * for getDismissDelay.
     */
    private int mDismissDelay = 70;
    private int mVisibleWidth;
    private int mVisibleHeight;
    private int mVisibleOffset;
    /**
     * Gate for the six animation values below.
     */
    private boolean mHasCustomAnimation;
    private float mShowUpStartScaleX = 1f;
    private float mShowUpStartScaleY = 1f;
    private int mShowUpDuration;
    private float mDismissEndScaleX = 1f;
    private float mDismissEndScaleY = 1f;
    private int mDismissDuration;
    /**
     * Last draw params passed to readTheme.
     */
    KeyDrawParams mDrawParams;

    public KeyPreviewDrawParams(KeyDrawParams drawParams, TypedArray themeAttrs, TypedArray fallbackAttrs,
                                boolean hasPreviewWidth, Object theme) {
        readTheme(drawParams, themeAttrs, fallbackAttrs, hasPreviewWidth, theme);
    }

    /** Re-reads the theme. */
    public void readTheme(KeyDrawParams drawParams, TypedArray themeAttrs, TypedArray fallbackAttrs, boolean hasPreviewWidth,
                  Object theme) {
        mDrawParams = drawParams;
    }

    public void setAnimationParams(boolean hasCustomAnimation, float showUpStartScaleX, float showUpStartScaleY,
                                   int showUpDuration, float dismissEndScaleX, float dismissEndScaleY, int dismissDuration) {
        // Stored as given even when hasCustomAnimation is false; the getters then ignore them.
        mHasCustomAnimation = hasCustomAnimation;
        mShowUpStartScaleX = showUpStartScaleX;
        mShowUpStartScaleY = showUpStartScaleY;
        mShowUpDuration = showUpDuration;
        mDismissEndScaleX = dismissEndScaleX;
        mDismissEndScaleY = dismissEndScaleY;
        mDismissDuration = dismissDuration;
    }

    public void setPopupEnabled(boolean enabled, int dismissDelay) {
        mPopupEnabled = enabled;
        mDismissDelay = dismissDelay;
    }

    public void setVisibleOffset(int offset) {
        mVisibleOffset = offset;
    }

    /**
     * Set by KeyPreviewChoreographer to the size of the preview it just placed, 1.5 times the key.
     */
    void setVisibleSize(int width, int height) {
        mVisibleWidth = width;
        mVisibleHeight = height;
    }

    /** Dismiss delay (ms). */
    public int getDismissDelay() {
        return mDismissDelay;
    }

    /** Visible height of the last preview. */
    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    /** Vertical offset of previews and long-press lists. */
    public int getVisibleOffset() {
        return mVisibleOffset;
    }

    /** Visible width of the last preview. */
    public int getVisibleWidth() {
        return mVisibleWidth;
    }

    /** Whether previews show. */
    public boolean isPopupEnabled() {
        return mPopupEnabled;
    }

    int showUpDuration() {
        // 0 without custom animation, which makes the choreographer skip the scale-in.
        return mHasCustomAnimation ? mShowUpDuration : 0;
    }

    float showUpStartScaleX() {
        return mHasCustomAnimation ? mShowUpStartScaleX : 1f;
    }

    float showUpStartScaleY() {
        return mHasCustomAnimation ? mShowUpStartScaleY : 1f;
    }

    int dismissDuration() {
        // 0 without custom animation, so a dismissed preview is removed at once.
        return mHasCustomAnimation ? mDismissDuration : 0;
    }

    /**
     * Scale 1 without custom animation, so the preview does not shrink.
     */
    float dismissEndScaleX() {
        return mHasCustomAnimation ? mDismissEndScaleX : 1f;
    }

    float dismissEndScaleY() {
        return mHasCustomAnimation ? mDismissEndScaleY : 1f;
    }
}
