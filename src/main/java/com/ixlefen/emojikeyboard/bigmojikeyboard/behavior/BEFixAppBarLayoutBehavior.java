/*
 * Stops a fling that would push the app bar past its limits: after the base behaviour applies each
 * nested scroll or pre-scroll step, the helper checks the bar's current offset. When a non-touch
 * (fling) scroll keeps pushing against a fully expanded or fully collapsed bar, the nested scroll
 * on the scrolling view is stopped. Touch-driven scrolling is never interrupted.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class BEFixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public BEFixAppBarLayoutBehavior() {
        super();
    }

    public BEFixAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void updateAccessibilityState(int dyUnconsumed, AppBarLayout appBarLayout, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            final int currentOverScroll = getTopAndBottomOffset();
            // Acts on target only when getTopAndBottomOffset() sits at an edge: 0 while dy is negative, or minus the
            // total scroll range while dy is positive.
            if ((dyUnconsumed < 0 && currentOverScroll == 0) || (dyUnconsumed > 0 && currentOverScroll == -appBarLayout.getTotalScrollRange())) {
                // The literal 1 matches ViewCompat.TYPE_NON_TOUCH, so only the fling's nested
                // scroll is ended and the scrolling view stops sending further steps for it.
                ViewCompat.stopNestedScroll(target, 1);
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // super runs first so getTopAndBottomOffset() already reflects this step's movement when
        // the edge check runs.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        updateAccessibilityState(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Here the whole requested dy is checked rather than an unconsumed remainder, so a fling
        // that starts against an edge is stopped before the child scrolls.
        updateAccessibilityState(dy, child, target, type);
    }
}
