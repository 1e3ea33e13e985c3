/*
 * Text view that animates a number. animateToWithListener replaces any running animator with a
 * ValueAnimator over the given float values. On each frame it formats the current value with
 * decimalFormat, or String.valueOf when none is set, adds prefix and suffix when they are
 * non-null, and sets the result as text. Format and suffix are read on every frame, so callers set
 * them before starting. Every constructor applies the rotunda_regular.otf asset typeface.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

public class BECounterTextView extends AppCompatTextView {

    /**
     * Only the latest animator is kept; cancelAnimation acts on this one alone.
     */
    private ValueAnimator animator;

    public String prefix;
    public String suffix;
    public DecimalFormat decimalFormat;

    public BECounterTextView(Context context) {
        super(context);
        setType(context);

    }

    public BECounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);

    }

    public BECounterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);

    }

    private void setType(Context context) {
        // The font is loaded from assets on each construction, and createFromAsset throws if the
        // asset is missing.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "rotunda_regular.otf");
        setTypeface(tf);
    }

    public void animateTo(long duration, float... values) {
        animateToWithListener(null, duration, values);
    }

    public void animateToWithListener(Animator.AnimatorListener listener, long duration, float... values) {
        // Cancelling first stops an earlier animator from writing text over the new one.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float animatedValue = (float) animation.getAnimatedValue();
                // With a "0.00" format, 1.234f becomes "1.23"; with no format it stays "1.234".
                String text = decimalFormat != null ? decimalFormat.format(animatedValue) : String.valueOf(animatedValue);

                if (prefix != null) {
                    text = prefix + text;
                }

                if (suffix != null) {
                    text = text + suffix;
                }

                setText(text);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // cancel has already delivered its cancel and end callbacks. removeAllListeners then
            // drops the AnimatorListener that animateToWithListener added, so it does not fire
            // again.
            animator.removeAllListeners();
        }
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

}
