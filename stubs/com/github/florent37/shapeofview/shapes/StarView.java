// Stand-in for ShapeOfView's StarView (not on Maven Central): clips its child to a star.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;

import com.github.florent37.shapeofview.ShapeOfView;

import org.json.JSONException;
import org.json.JSONObject;

public class StarView extends ShapeOfView {
    private int points = 5;

    public StarView(Context context) { super(context); }

    public void setNoOfPoints(int points) { this.points = Math.max(3, points); invalidate(); }

    public int getNoOfPoints() { return points; }

    @Override
    protected Path createPath(int w, int h) {
        return polygon(w, h, points, 0.5f);
    }

    /** A polygon of n corners centred in w x h; with inner < 1, every other corner sits at inner x radius (a star). */
    static Path polygon(int w, int h, int n, float inner) {
        Path p = new Path();
        float r = Math.min(w, h) / 2f;
        int corners = inner < 1f ? n * 2 : n;
        for (int k = 0; k < corners; k++) {
            double a = -Math.PI / 2 + k * 2 * Math.PI / corners;
            float rr = (inner < 1f && k % 2 == 1) ? r * inner : r;
            float x = w / 2f + (float) (rr * Math.cos(a)), y = h / 2f + (float) (rr * Math.sin(a));
            if (k == 0) p.moveTo(x, y); else p.lineTo(x, y);
        }
        p.close();
        return p;
    }

    @Override
    public JSONObject i() throws JSONException {
        return super.i().put("noOfPoints", points);
    }

    @Override
    public void f(JSONObject json) {
        points = json.optInt("noOfPoints", points);
        super.f(json);
    }
}
