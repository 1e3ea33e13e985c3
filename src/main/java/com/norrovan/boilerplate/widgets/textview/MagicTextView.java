/*
 * Draws the text in several passes. Each outer shadow is a full text draw, then the stroke goes
 * under the fill, then the fill goes in its own layer. Inner shadows and the foreground drawable
 * are composited onto that layer only where glyphs are. drawText runs each pass, straight or along
 * an arc. Passes change the shared paint and text colour and restore them, and frozen keeps those
 * changes from triggering new draws.
 */
package com.norrovan.boilerplate.widgets.textview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norrovan.boilerplate.utils.Logger;

import java.util.ArrayList;

/**
 * Text view of the editor's text layers and the text stickers: outer and inner shadows, a stroke, a foreground
 * drawable filling the glyphs (text patterns) and text curved along an arc (angle in degrees, 0 = straight).
 */
public class MagicTextView extends AppCompatTextView {

    /**
     * Each entry is {radius, dx, dy, colour}; the colour is stored as a float and cast back when
     * drawn.
     */
    private final ArrayList<float[]> outerShadows = new ArrayList<>();
    private final ArrayList<float[]> innerShadows = new ArrayList<>();
    private float strokeWidth;
    private int strokeColor;
    private Drawable foregroundDrawable;
    private float curvingAngle;
    private boolean frozen;
    private Logger logger;

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, Logger logger) {
        super(context);
        this.logger = logger;
    }

    public void addOuterShadow(float radius, float dx, float dy, int color) {
        // The radius is kept above 0, because a shadow layer with radius 0 is removed and
        // BlurMaskFilter needs a positive radius.
        outerShadows.add(new float[]{Math.max(radius, 0.0001f), dx, dy, color});
        invalidate();
    }

    public void addInnerShadow(float radius, float dx, float dy, int color) {
        innerShadows.add(new float[]{Math.max(radius, 0.0001f), dx, dy, color});
        invalidate();
    }

    public void clearOuterShadows() {
        outerShadows.clear();
        invalidate();
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public void setForegroundDrawable(Drawable drawable) {
        foregroundDrawable = drawable;
        invalidate();
    }

    public void setCurvingAngle(float angle) {
        curvingAngle = angle;
        if (logger != null) logger.log("curving angle : " + angle);
        invalidate();
    }

    @Override
    public void invalidate() {
        // Passes in onDraw call setTextColor; while frozen, its invalidate and any layout request
        // are dropped instead of starting another draw.
        if (!frozen) super.invalidate();
    }

    @Override
    public void requestLayout() {
        if (!frozen) super.requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        frozen = true;
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();
        for (float[] s : outerShadows) {
            paint.setShadowLayer(s[0], s[1], s[2], (int) s[3]);
            drawText(canvas);
        }
        // Later passes must not carry the last outer shadow.
        paint.clearShadowLayer();
        if (strokeWidth > 0) {
            // The stroke is drawn before the fill, so the fill covers its inner half.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            drawText(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        // Fill, inner shadows and foreground share one layer, so SRC_ATOP lands only on glyph
        // pixels, not on the stroke or outer shadows below.
        int layer = canvas.saveLayer(null, null);
        drawText(canvas);
        for (float[] s : innerShadows) {
            // the shadow is kept only where it falls on the glyphs
            Paint atop = new Paint();
            atop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            int inner = canvas.saveLayer(null, atop);
            // Colour fills the inner layer. The text, blurred and shifted by dx,dy, is then cut
            // out with DST_OUT, leaving colour near the glyph edges opposite the shift; black text
            // makes the cut full strength.
            canvas.drawColor((int) s[3]);
            setTextColor(0xFF000000);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setMaskFilter(new BlurMaskFilter(s[0], BlurMaskFilter.Blur.NORMAL));
            canvas.translate(s[1], s[2]);
            drawText(canvas);
            paint.setMaskFilter(null);
            paint.setXfermode(null);
            setTextColor(textColor);
            canvas.restoreToCount(inner);
        }
        if (foregroundDrawable != null) {
            Paint atop = new Paint();
            atop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            int fg = canvas.saveLayer(null, atop);
            // The bounds are the whole view; SRC_ATOP leaves the pattern only on the glyphs.
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(canvas);
            canvas.restoreToCount(fg);
        }
        canvas.restoreToCount(layer);
        frozen = false;
    }

    /** The text as TextView lays it out, or on one arc when curved. */
    private void drawText(Canvas canvas) {
        if (curvingAngle == 0 || getText().length() == 0) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        // drawTextOnPath uses the paint's colour, so the current text colour, which is the stroke
        // colour or black in those passes, is copied in.
        paint.setColor(getCurrentTextColor());
        String text = getText().toString().replace('\n', ' ');
        float length = paint.measureText(text);
        float sweep = Math.max(-359f, Math.min(359f, curvingAngle));
        // The radius makes the arc as long as the text: 314 px at 90 degrees gives 314 / 1.571,
        // about 200.
        float radius = (float) (length / Math.toRadians(Math.abs(sweep)));
        float cx = getWidth() / 2f;
        float textHeight = paint.getFontSpacing();
        RectF oval;
        Path path = new Path();
        if (sweep > 0) {
            float top = textHeight;
            oval = new RectF(cx - radius, top, cx + radius, top + 2 * radius);
            // A positive angle centres the arc on the top of a circle whose top is one line height
            // below the view's top, so the text bows upward.
            path.addArc(oval, 270 - sweep / 2, sweep);
        } else {
            float bottom = getHeight() - textHeight / 2;
            oval = new RectF(cx - radius, bottom - 2 * radius, cx + radius, bottom);
            // A negative angle centres it on the bottom, half a line above the view's bottom,
            // sweeping back so the text still reads left to right.
            path.addArc(oval, 90 - sweep / 2, sweep);
        }
        canvas.drawTextOnPath(text, path, 0, 0, paint);
    }
}
