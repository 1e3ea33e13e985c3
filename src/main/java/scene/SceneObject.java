package scene;

/** Common base of the app.geometry shapes and sprite (CircleShape, TexturedSprite ...). */
public abstract class SceneObject {
}
