/*
 * Mutable holder that KeyPreviewChoreographer reads to style previews: text at 1.5 times
 * mLetterSize, with the typeface, preview text colour and background.
 */
package com.android.inputmethod.keyboard.internal;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** How the keyboard view draws a key's label, filled from its theme. */
public final class KeyDrawParams {
    /** Label alpha. */
    public int a = 255;
    public Typeface mTypeface = Typeface.DEFAULT;
    public float mLetterSize;
    public float mLabelSize;
    public int mPreviewTextColor;
    public Drawable mPreviewBackground;
}
