package io.codetail.animation;

import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Stand-in for CircularReveal's ViewAnimationUtils under the obfuscated name diy_simple/utils/UiUtils uses
 * (not served on Maven Central): a(...) = createCircularReveal, over the framework's circular reveal.
 */
public class e_2 {

    public static b_2 a(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new b_2(ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
