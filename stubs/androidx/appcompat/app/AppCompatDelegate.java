// Stand-in for androidx.appcompat.app.AppCompatDelegate (AndroidX is not served here): vector
// drawables load from resources on every API this runs on, so the switch has nothing to do.
package androidx.appcompat.app;

public class AppCompatDelegate {
    /**
     * Ignored here; AppCompat stores the flag statically.
     */
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
