/*
 * Holds a replaceable libGDX Polyline for a SceneObject. It is built from a flat x,y vertex array
 * or taken as given, read back through getPolyline and swapped with setPolyline.
 */
package app.geometry;

import com.badlogic.gdx.math.Polyline;

import scene.SceneObject;

public class PolylineShape extends SceneObject {
    private Polyline polyline;

    public PolylineShape() {
        this(new float[0]);
    }

    /**
     * Stores the reference without copying, so later changes to the passed Polyline show up here.
     */
    public PolylineShape(Polyline polyline) {
        this.polyline = polyline;
    }

    public PolylineShape(float[] vertices) {
        this.polyline = new Polyline(vertices);
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }
}
