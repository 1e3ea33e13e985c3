/*
 * Gives empty bodies for all three AnimationListener callbacks, so a subclass overrides only the
 * ones it needs; the class is abstract, so it must be subclassed.
 */
package com.android.inputmethod.latin.setup;

import android.view.animation.Animation;

/** An AnimationListener that does nothing; SetupActivity overrides only onAnimationEnd. */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
