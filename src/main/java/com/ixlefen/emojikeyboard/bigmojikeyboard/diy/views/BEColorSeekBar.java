/*
 * The thumb's state is one integer position in [0, maxPosition]. getColorAt turns a position into
 * a colour by linear interpolation between the seeds. Touches, setColor and setColorBarPosition
 * all end in setColorBarPosition, which clamps the position, redraws and notifies the listener.
 * onSizeChanged fixes the bar rectangle that the gradient shader, the thumb drawing and touch
 * mapping all depend on, so none of them work before the first layout.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar: a gradient through the colour seeds with a thumb the user drags. The
 * bar is split into maxPosition + 1 positions; the colour at a position is interpolated between
 * the two nearest seeds. The listener hears every change, and once when the bar is first laid out
 * (isInitializing() is true during that call).
 */
public class BEColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * These defaults stay in use until setColorSeeds supplies a non-empty array.
     */
    private int[] colorSeeds = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    /**
     * setMaxPosition never lets this drop below 1, so the divisions in getColorAt, onDraw and the
     * touch mapping never divide by zero.
     */
    private int maxPosition = 100;
    private int colorBarPosition;
    private float barHeight, thumbHeight, barMargin;
    /**
     * Stays true until the first onSizeChanged has notified the listener.
     */
    private boolean initializing = true;
    private OnColorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    public BEColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = dp(2);
        thumbHeight = dp(16);
        barMargin = dp(5);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setColorSeeds(int arrayRes) {
        TypedArray array = getResources().obtainTypedArray(arrayRes);
        int[] seeds = new int[array.length()];
        for (int i = 0; i < seeds.length; i++) {
            seeds[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();
        // An empty array keeps the previous seeds, so getColorAt always has at least one seed to
        // read.
        if (seeds.length > 0) {
            colorSeeds = seeds;
        }
        updateShader();
        invalidate();
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = Math.max(1, maxPosition);
        invalidate();
    }

    public void setColorBarPosition(int position) {
        // Clamps out-of-range input, and notifies on every call, even when the position does not
        // change.
        colorBarPosition = Math.max(0, Math.min(maxPosition, position));
        invalidate();
        notifyListener();
    }

    public void setBarHeight(float dpValue) {
        barHeight = dp(dpValue);
        requestLayout();
    }

    public void setThumbHeight(float dpValue) {
        thumbHeight = dp(dpValue);
        requestLayout();
    }

    public void setBarMargin(float dpValue) {
        barMargin = dp(dpValue);
        requestLayout();
    }

    /** Moves the thumb to the position whose colour is nearest to the given one. */
    public void setColor(int color) {
        // Scans all maxPosition + 1 positions by squared RGB distance and ignores alpha; the
        // strict < keeps the lowest position on ties. For pure red with the default seeds and max
        // 100, position 14 gives (250,0,0) at distance 25, and position 15 gives (255,13,0) at
        // distance 169, so the thumb lands on 14.
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int p = 0; p <= maxPosition; p++) {
            int c = getColorAt(p);
            long dr = Color.red(c) - Color.red(color), dg = Color.green(c) - Color.green(color), db = Color.blue(c) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        setColorBarPosition(best);
    }

    public int getColor() {
        return getColorAt(colorBarPosition);
    }

    public boolean isInitializing() {
        return initializing;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColorAt(int position) {
        if (colorSeeds.length == 1) {
            return colorSeeds[0];
        }
        // For example, position 50 of 100 with 8 seeds gives unit 3.5, so i = 3 (green) and f =
        // 0.5 towards cyan, which yields (0,255,128).
        float unit = (float) position / maxPosition * (colorSeeds.length - 1);
        // At position == maxPosition, unit equals length - 1. The clamp makes i = length - 2 with
        // f = 1, which returns the last seed exactly instead of reading past the array.
        int i = Math.min((int) unit, colorSeeds.length - 2);
        float f = unit - i;
        int a = colorSeeds[i], b = colorSeeds[i + 1];
        return Color.argb(mix(Color.alpha(a), Color.alpha(b), f), mix(Color.red(a), Color.red(b), f),
                mix(Color.green(a), Color.green(b), f), mix(Color.blue(a), Color.blue(b), f));
    }

    private static int mix(int from, int to, float f) {
        // Linear blend of one channel, rounded to the nearest integer.
        return Math.round(from + (to - from) * f);
    }

    private void notifyListener() {
        if (listener != null) {
            // The alpha position passed to the listener is always 0.
            listener.onColorChange(colorBarPosition, 0, getColor());
        }
    }

    private void updateShader() {
        // A gradient needs a real width, so before layout no shader is set. onSizeChanged and
        // onDraw call this again later.
        if (barRect.width() > 0) {
            paint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the thumb plus a margin above and below, plus padding, while the width
        // comes from the parent's spec.
        int height = (int) (thumbHeight + barMargin * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar is inset by half a thumb at each end so the thumb circle stays inside the view
        // at positions 0 and max. Math.max keeps the width from going negative when the view is
        // narrower than the thumb.
        float left = getPaddingLeft() + thumbHeight / 2, right = w - getPaddingRight() - thumbHeight / 2;
        float centre = h / 2f;
        barRect.set(left, centre - barHeight / 2, Math.max(left, right), centre + barHeight / 2);
        updateShader();
        // The first layout reports the initial colour once, and isInitializing() returns true
        // during that callback.
        if (initializing) {
            notifyListener();
            initializing = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateShader();
        canvas.drawRect(barRect, paint);
        // The thumb's x is proportional to the position: position 25 of 100 on a 200 px bar sits
        // 50 px right of barRect.left.
        float x = barRect.left + barRect.width() * colorBarPosition / maxPosition;
        // Draws a white disc with a disc of the current colour 2 dp smaller on top, which leaves a
        // white ring.
        Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumb.setColor(Color.WHITE);
        canvas.drawCircle(x, barRect.centerY(), thumbHeight / 2, thumb);
        thumb.setColor(getColor());
        canvas.drawCircle(x, barRect.centerY(), thumbHeight / 2 - dp(2), thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused while the view is disabled or not yet laid out, because a zero width
        // would break the x-to-fraction division.
        if (!isEnabled() || barRect.width() <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break here, so the down also falls through and sets the position. The call
                // stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The touch x becomes a fraction of the bar, clamped to [0,1] and rounded to a
                // position. Clamping lets drags past either end pin the thumb to 0 or max.
                float f = (event.getX() - barRect.left) / barRect.width();
                setColorBarPosition(Math.round(Math.max(0, Math.min(1, f)) * maxPosition));
                return true;
        }
        // Other actions, such as cancel, go to the default View handling.
        return super.onTouchEvent(event);
    }
}
