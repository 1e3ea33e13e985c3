// Stand-in for ShapeOfView's PolygonView (not on Maven Central): clips its child to a regular polygon.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;

import com.github.florent37.shapeofview.ShapeOfView;

import org.json.JSONException;
import org.json.JSONObject;

public class PolygonView extends ShapeOfView {
    private int sides = 4;

    public PolygonView(Context context) { super(context); }

    public void setNoOfSides(int sides) { this.sides = Math.max(3, sides); invalidate(); }

    public int getNoOfSides() { return sides; }

    @Override
    protected Path createPath(int w, int h) {
        return StarView.polygon(w, h, sides, 1f);
    }

    @Override
    public JSONObject i() throws JSONException {
        return super.i().put("noOfSides", sides);
    }

    @Override
    public void f(JSONObject json) {
        sides = json.optInt("noOfSides", sides);
        super.f(json);
    }
}
