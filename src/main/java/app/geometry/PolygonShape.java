/*
 * Holds a replaceable libGDX Polygon for a SceneObject. The polygon is built from a vertex array
 * or taken as given, read back through getPolygon and swapped with setPolygon.
 */
package app.geometry;

import com.badlogic.gdx.math.Polygon;

import scene.SceneObject;

public class PolygonShape extends SceneObject {
    private Polygon polygon;

    public PolygonShape() {
        this(new float[0]);
    }

    /**
     * Keeps the caller's reference as is, so the caller and this shape share one Polygon.
     */
    public PolygonShape(Polygon polygon) {
        this.polygon = polygon;
    }

    /**
     * Vertices are flat x,y pairs, so {0,0, 1,0, 0,1} describes a three-point outline.
     */
    public PolygonShape(float[] vertices) {
        this.polygon = new Polygon(vertices);
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }
}
