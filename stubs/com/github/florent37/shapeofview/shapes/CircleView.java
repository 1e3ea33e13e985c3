// Stand-in for ShapeOfView's CircleView (not on Maven Central): clips its child to a circle with a border.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;

import com.github.florent37.shapeofview.ShapeOfView;

public class CircleView extends ShapeOfView {
    public CircleView(Context context) { super(context); }

    public void setBorderColor(int color) { borderColor = color; invalidate(); }

    public int getBorderColor() { return borderColor; }

    public void setBorderWidthPx(float width) { borderWidth = width; invalidate(); }

    public float getBorderWidth() { return borderWidth; }

    @Override
    protected Path createPath(int w, int h) {
        Path p = new Path();
        p.addCircle(w / 2f, h / 2f, Math.max(0, Math.min(w, h) / 2f - borderWidth / 2f), Path.Direction.CW);
        return p;
    }
}
