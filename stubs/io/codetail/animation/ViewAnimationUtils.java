package io.codetail.animation;

import android.view.View;

/**
 * Stand-in for CircularReveal's ViewAnimationUtils (not served on Maven Central), over the framework's circular
 * reveal.
 */
public class ViewAnimationUtils {

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        // No pre-Lollipop reveal here, unlike the library.
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
