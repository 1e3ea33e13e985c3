// Stand-in for androidx.interpolator.view.animation.LinearOutSlowInInterpolator (AndroidX is not served here): the
// material cubic Bezier curve (0f, 0f, 0.2f, 1f) as a framework PathInterpolator.
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class LinearOutSlowInInterpolator extends PathInterpolator {
    public LinearOutSlowInInterpolator() {
        super(0f, 0f, 0.2f, 1f);
    }
}
