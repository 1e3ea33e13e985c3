/*
 * Holds the drawing state for a SceneObject that shows a TextureRegion: an origin, a position,
 * per-axis scale, a rotation and the region itself. Every getter and setter reads or writes a
 * single field directly, with no validation and no derived values. Negative, zero or NaN inputs
 * are therefore kept exactly as given. Nothing here draws or combines the transform; code that
 * renders the sprite reads these values through the getters.
 */
package app.geometry;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import scene.SceneObject;

public class TexturedSprite extends SceneObject {
    /**
     * The origin is kept separate from the position and defaults to 0,0.
     */
    private float originX = 0.0f;
    private float originY = 0.0f;
    private float positionX = 0.0f;
    private float positionY = 0.0f;
    /**
     * A default scale of 1 on both axes and a rotation of 0 leave the region untransformed.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotation = 0.0f;

    /**
     * Stays null until a region is passed in. The no-argument constructor passes null explicitly,
     * so callers must handle a sprite without a region.
     */
    private TextureRegion region = null;

    public TexturedSprite() {
        this(null);
    }

    public TexturedSprite(TextureRegion region) {
        this.region = region;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public TextureRegion getRegion() {
        return region;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }
}
