/*
 * Wraps a libGDX Circle as a SceneObject. The no-argument constructor gives radius 1 centred at
 * 0,0, and getCircle returns the stored instance itself.
 */
package app.geometry;

import com.badlogic.gdx.math.Circle;

import scene.SceneObject;

public class CircleShape extends SceneObject {
    private Circle circle;

    public CircleShape() {
        this(0.0f, 0.0f, 1.0f);
    }

    public CircleShape(float x, float y, float radius) {
        circle = new Circle(x, y, radius);
    }

    public Circle getCircle() {
        return circle;
    }
}
