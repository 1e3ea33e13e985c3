// Stand-in for androidx.core.view.ViewCompat (AndroidX is not served here): stops a view's nested
// scroll; framework views keep one nested scroll for touch and fling alike.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static final int TYPE_NON_TOUCH = 1;

    /**
     * The type argument is ignored here, so the nested scroll always stops, unlike AndroidX, which
     * stops a plain View's nested scroll only for touch.
     */
    public static void stopNestedScroll(View view, int type) {
        view.stopNestedScroll();
    }
}
