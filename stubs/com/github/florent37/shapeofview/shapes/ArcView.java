// Stand-in for ShapeOfView's ArcView (not on Maven Central): clips its child with an arc on one edge.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;

import com.github.florent37.shapeofview.ShapeOfView;

import org.json.JSONException;
import org.json.JSONObject;

public class ArcView extends ShapeOfView {
    public static final int POSITION_BOTTOM = 1, POSITION_TOP = 2, POSITION_LEFT = 3, POSITION_RIGHT = 4;
    public static final int CROP_INSIDE = 1;
    private int arcHeight, arcPosition = POSITION_BOTTOM, cropDirection = CROP_INSIDE;

    public ArcView(Context context) { super(context); }

    public void setArcHeight(int height) { arcHeight = height; invalidate(); }

    public int getArcHeight() { return arcHeight; }

    public void setArcPosition(int position) { arcPosition = position; invalidate(); }

    public void setCropDirection(int direction) { cropDirection = direction; invalidate(); }

    @Override
    protected Path createPath(int w, int h) {
        float a = arcHeight * getResources().getDisplayMetrics().density;
        boolean inside = cropDirection == CROP_INSIDE;
        Path p = new Path();
        switch (arcPosition) {
            case POSITION_TOP:
                p.moveTo(0, inside ? a : 0);
                p.quadTo(w / 2f, inside ? -a : 2 * a, w, inside ? a : 0);
                p.lineTo(w, h); p.lineTo(0, h);
                break;
            case POSITION_LEFT:
                p.moveTo(inside ? a : 0, 0);
                p.quadTo(inside ? -a : 2 * a, h / 2f, inside ? a : 0, h);
                p.lineTo(w, h); p.lineTo(w, 0);
                break;
            case POSITION_RIGHT:
                p.moveTo(w - (inside ? a : 0), 0);
                p.quadTo(inside ? w + a : w - 2 * a, h / 2f, w - (inside ? a : 0), h);
                p.lineTo(0, h); p.lineTo(0, 0);
                break;
            default:
                p.moveTo(0, 0); p.lineTo(0, h - (inside ? a : 0));
                p.quadTo(w / 2f, inside ? h + a : h - 2 * a, w, h - (inside ? a : 0));
                p.lineTo(w, 0);
        }
        p.close();
        return p;
    }

    @Override
    public JSONObject i() throws JSONException {
        return super.i().put("arcHeight", arcHeight).put("arcPosition", arcPosition).put("cropDirection", cropDirection);
    }

    @Override
    public void f(JSONObject json) {
        arcHeight = json.optInt("arcHeight", arcHeight);
        arcPosition = json.optInt("arcPosition", arcPosition);
        cropDirection = json.optInt("cropDirection", cropDirection);
        super.f(json);
    }
}
