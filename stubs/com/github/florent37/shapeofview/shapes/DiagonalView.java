// Stand-in for ShapeOfView's DiagonalView (not on Maven Central): clips one edge of its child on a slant.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;

import com.github.florent37.shapeofview.ShapeOfView;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagonalView extends ShapeOfView {
    public static final int POSITION_BOTTOM = 1, POSITION_TOP = 2, POSITION_LEFT = 3, POSITION_RIGHT = 4;
    public static final int DIRECTION_LEFT = 1;
    private int angle, position = POSITION_BOTTOM, direction = DIRECTION_LEFT;

    public DiagonalView(Context context) { super(context); }

    public void setDiagonalAngle(int angle) { this.angle = angle; invalidate(); }

    public int getDiagonalAngle() { return angle; }

    public void setDiagonalPosition(int position) { this.position = position; invalidate(); }

    public int getDiagonalPosition() { return position; }

    public void setDiagonalDirection(int direction) { this.direction = direction; invalidate(); }

    public int getDiagonalDirection() { return direction; }

    @Override
    protected Path createPath(int w, int h) {
        boolean vertical = position == POSITION_LEFT || position == POSITION_RIGHT;
        float d = (float) Math.tan(Math.toRadians(angle)) * (vertical ? h : w);
        boolean left = direction == DIRECTION_LEFT;
        Path p = new Path();
        switch (position) {
            case POSITION_TOP:
                p.moveTo(0, left ? d : 0); p.lineTo(w, left ? 0 : d); p.lineTo(w, h); p.lineTo(0, h);
                break;
            case POSITION_LEFT:
                p.moveTo(left ? d : 0, 0); p.lineTo(w, 0); p.lineTo(w, h); p.lineTo(left ? 0 : d, h);
                break;
            case POSITION_RIGHT:
                p.moveTo(0, 0); p.lineTo(w - (left ? 0 : d), 0); p.lineTo(w - (left ? d : 0), h); p.lineTo(0, h);
                break;
            default:
                p.moveTo(0, 0); p.lineTo(w, 0); p.lineTo(w, h - (left ? 0 : d)); p.lineTo(0, h - (left ? d : 0));
        }
        p.close();
        return p;
    }

    @Override
    public JSONObject i() throws JSONException {
        return super.i().put("diagonalAngle", angle).put("diagonalPosition", position).put("diagonalDirection", direction);
    }

    @Override
    public void f(JSONObject json) {
        angle = json.optInt("diagonalAngle", angle);
        position = json.optInt("diagonalPosition", position);
        direction = json.optInt("diagonalDirection", direction);
        super.f(json);
    }
}
