// Stand-in for ShowcaseView's ViewTarget (com.github.amlcurran.showcaseview; its AAR pulls support-v4): the
// view to highlight.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget {
    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public ViewTarget(int viewId, Activity activity) {
        this(activity.findViewById(viewId));
    }

    /** The target's bounds on screen. */
    public Rect getBounds() {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }
}
