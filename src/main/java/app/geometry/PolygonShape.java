package app.geometry;

import com.badlogic.gdx.math.p_2;

import scene.SceneObject;

public class PolygonShape extends SceneObject {
    private p_2 polygon;

    /**
     * The default holds an empty vertex array.
     */
    public PolygonShape() {
        this(new float[0]);
    }

    /**
     * The given object is stored as is; null is not rejected.
     */
    public PolygonShape(p_2 polygon) {
        this.polygon = polygon;
    }

    public PolygonShape(float[] vertices) {
        this.polygon = new p_2(vertices);
    }

    public p_2 getPolygon() {
        return polygon;
    }

    public void setPolygon(p_2 polygon) {
        this.polygon = polygon;
    }
}
