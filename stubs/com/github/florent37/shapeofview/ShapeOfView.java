// Stand-in for the customised ShapeOfView (com.github.florent37.shapeofview, not on Maven Central): a
// FrameLayout that clips its children to its shape's path, draws an optional border, and saves/loads its
// parameters as JSON (i() / f(JSONObject): the caller's obfuscated names of the fork's own methods).
package com.github.florent37.shapeofview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShapeOfView extends FrameLayout {
    protected int borderColor = 0xFFFFFFFF;
    protected float borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeOfView(Context context) {
        super(context);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** The clip path of this shape for a view of the given size. */
    protected abstract Path createPath(int width, int height);

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = createPath(getWidth(), getHeight());
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(path, borderPaint);
        }
    }

    /** Current configuration as JSON. */
    public JSONObject i() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("borderColor", borderColor);
        json.put("borderWidth", (double) borderWidth);
        return json;
    }

    /** Applies a configuration made by {@link #i()}. */
    public void f(JSONObject json) {
        borderColor = json.optInt("borderColor", borderColor);
        borderWidth = (float) json.optDouble("borderWidth", borderWidth);
        invalidate();
    }
}
