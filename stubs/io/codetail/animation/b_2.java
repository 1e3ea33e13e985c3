package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

/**
 * Stand-in for CircularReveal's SupportAnimator under the obfuscated names UiUtils uses: i = setInterpolator,
 * h = setDuration, l = start, a = addListener; a_2 = its listener (a end, b cancel, c start, d repeat, as UiUtils
 * uses them).
 */
public class b_2 {

    public interface a_2 {
        void a();

        void b();

        void c();

        void d();
    }

    private final Animator animator;

    b_2(Animator animator) {
        this.animator = animator;
    }

    public void i(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void h(int duration) {
        animator.setDuration(duration);
    }

    public void l() {
        animator.start();
    }

    public void a(final a_2 listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.c();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.b();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d();
            }
        });
    }
}
