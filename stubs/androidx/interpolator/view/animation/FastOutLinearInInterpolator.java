// Stand-in for androidx.interpolator.view.animation.FastOutLinearInInterpolator (AndroidX is not served here): the
// material cubic Bezier curve (0.4f, 0f, 1f, 1f) as a framework PathInterpolator.
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutLinearInInterpolator extends PathInterpolator {
    public FastOutLinearInInterpolator() {
        super(0.4f, 0f, 1f, 1f);
    }
}
