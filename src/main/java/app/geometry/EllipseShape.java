/*
 * Wraps a libGDX Ellipse as a SceneObject, defaulting to a 1 by 1 ellipse at 0,0. getEllipse
 * returns the stored instance, so edits to it change this shape.
 */
package app.geometry;

import com.badlogic.gdx.math.Ellipse;

import scene.SceneObject;

public class EllipseShape extends SceneObject {
    private Ellipse ellipse;

    public EllipseShape() {
        this(0.0f, 0.0f, 1.0f, 1.0f);
    }

    public EllipseShape(float x, float y, float width, float height) {
        ellipse = new Ellipse(x, y, width, height);
    }

    public Ellipse getEllipse() {
        return ellipse;
    }
}
