/*
 * Paints the face from the current view size on every frame: an arc for the mouth and two filled
 * eyes, all with one Paint. A ValueAnimator drives an angle from 0 to 360 that rotates only the
 * mouth. startLoading replaces any running animator, and stopLoading also returns the mouth to its
 * resting place. Detaching from the window cancels the animator.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A smiling face whose mouth turns round while a sticker loads.
 */
public class BESmileyLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public BESmileyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startLoading() {
        startLoading(-1);
    }

    /** Turns for the given milliseconds per round (-1: the default, 1 s), until stopped. */
    public void startLoading(int duration) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 360f);
        // Any duration of 0 or below falls back to 1000 ms, not just -1.
        animator.setDuration(duration > 0 ? duration : 1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing with infinite repeat gives a steady rotation speed across the wrap from
        // 360 back to 0.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                angle = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        stopAnimation();
        angle = 0;
        invalidate();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 40 dp square, for example 80 px at density 2. resolveSize lets an exact or
        // smaller parent size win.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // For an 80 px view, the stroke is about 6.7 px and the radius is 40 − 6.7 ≈ 33.3 px, so
        // the stroke stays within the bounds.
        float stroke = size / 12f;
        paint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Canvas angles run clockwise from 3 o'clock. At angle 0, the 140° sweep from 20° to 160°
        // therefore lies below the centre, as a smile.
        canvas.drawArc(oval, 20 + angle, 140, false, paint);
        // Switches to fill for the eyes and back to stroke afterwards, so the next frame's mouth
        // arc is not filled.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx - r / 2.5f, cy - r / 3f, stroke, paint);
        canvas.drawCircle(cx + r / 2.5f, cy - r / 3f, stroke, paint);
        paint.setStyle(Paint.Style.STROKE);
    }
}
