/*
 * A single-method callback; each implementation decides what moving on means.
 */
package navigation;

/** Moves an intro screen on; NextButtonListener calls it before the intro's own next step. */
public interface PageNavigator {
    void proceed();
}
