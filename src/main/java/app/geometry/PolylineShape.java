package app.geometry;

import com.badlogic.gdx.math.q_2;

import scene.SceneObject;

public class PolylineShape extends SceneObject {
    private q_2 polyline;

    /**
     * The default starts from an empty vertex array.
     */
    public PolylineShape() {
        this(new float[0]);
    }

    /**
     * Stores the passed reference as is; null is accepted.
     */
    public PolylineShape(q_2 polyline) {
        this.polyline = polyline;
    }

    public PolylineShape(float[] vertices) {
        this.polyline = new q_2(vertices);
    }

    public q_2 getPolyline() {
        return polyline;
    }

    public void setPolyline(q_2 polyline) {
        this.polyline = polyline;
    }
}
