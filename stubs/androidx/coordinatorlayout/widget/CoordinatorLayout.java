// Stand-in for AndroidX CoordinatorLayout (not served here): a plain FrameLayout-like container; Behavior exists so
// the app's AppBarLayout behavior compiles (nested-scroll coordination is not run).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) { this(context, null); }
    public CoordinatorLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public abstract static class Behavior<V extends View> {
        public Behavior() { }
        public Behavior(Context context, AttributeSet attrs) { }
        /**
         * This stub has no onStartNestedScroll; the real Behavior gets these calls only after it
         * returns true there.
         */
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed,
                                   int dxUnconsumed, int dyUnconsumed, int type) { }
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) { }
    }
}
