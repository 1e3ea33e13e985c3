/*
 * Wraps a libGDX Rectangle as a SceneObject, defaulting to a 1 by 1 rectangle at 0,0. getRectangle
 * exposes the stored instance for reading or in-place edits.
 */
package app.geometry;

import com.badlogic.gdx.math.Rectangle;

import scene.SceneObject;

public class RectangleShape extends SceneObject {
    private Rectangle rectangle;

    public RectangleShape() {
        this(0.0f, 0.0f, 1.0f, 1.0f);
    }

    public RectangleShape(float x, float y, float width, float height) {
        rectangle = new Rectangle(x, y, width, height);
    }

    public Rectangle getRectangle() {
        return rectangle;
    }
}
