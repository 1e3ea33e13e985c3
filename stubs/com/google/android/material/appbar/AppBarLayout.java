// Stand-in for Material AppBarLayout (not served here): a vertical LinearLayout; no child carries scroll flags here
// (the stand-in reads no layout attributes), so its scroll range is 0 and there is nothing to expand or collapse.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) { this(context, null); }
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpanded(boolean expanded, boolean animate) { }
    public int getTotalScrollRange() { return 0; }

    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        public Behavior() { }
        public Behavior(Context context, AttributeSet attrs) { super(context, attrs); }
        /** The app bar is never moved here (no nested scrolling runs), so its offset stays 0. */
        public int getTopAndBottomOffset() { return 0; }
    }
}
