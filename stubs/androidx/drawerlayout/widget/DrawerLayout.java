// Stand-in for AndroidX DrawerLayout (not served here): a FrameLayout whose children with a horizontal
// layout_gravity are drawers, hidden until opened; a touch outside an open drawer closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    private DrawerListener listener;

    public DrawerLayout(Context context) { this(context, null); }
    public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    @Deprecated public void setDrawerListener(DrawerListener l) { listener = l; }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (isDrawer(child)) child.setVisibility(GONE);
    }

    private int gravityOf(View child) {
        int g = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        return g == -1 ? 0 : Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
    private boolean isDrawer(View child) { return gravityOf(child) == Gravity.LEFT || gravityOf(child) == Gravity.RIGHT; }

    private View findDrawer(int gravity) {
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) if (isDrawer(getChildAt(i)) && gravityOf(getChildAt(i)) == g) return getChildAt(i);
        return null;
    }

    /**
     * A gravity with no matching drawer does nothing here, unlike AndroidX, which throws
     * IllegalArgumentException.
     */
    public void openDrawer(int gravity) { View d = findDrawer(gravity); if (d != null) openDrawer(d); }
    private void openDrawer(View drawer) {
        if (isDrawerOpen(drawer)) return;
        // The drawer shows at once with no slide animation, and the listener gets slide 1, opened
        // and idle together, unlike AndroidX, which animates through dragging and settling states.
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null) { listener.onDrawerSlide(drawer, 1f); listener.onDrawerOpened(drawer); listener.onDrawerStateChanged(STATE_IDLE); }
    }

    private void closeDrawer(View drawer) {
        if (!isDrawerOpen(drawer)) return;
        drawer.setVisibility(GONE);
        if (listener != null) { listener.onDrawerSlide(drawer, 0f); listener.onDrawerClosed(drawer); listener.onDrawerStateChanged(STATE_IDLE); }
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) if (isDrawer(getChildAt(i))) closeDrawer(getChildAt(i));
    }

    /**
     * A child that is not a drawer gives false here, unlike AndroidX, which throws.
     */
    public boolean isDrawerOpen(View drawer) { return isDrawer(drawer) && drawer.getVisibility() == VISIBLE; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (isDrawerOpen(c) && (ev.getX() < c.getLeft() || ev.getX() >= c.getRight())) { closeDrawers(); return true; }
        }
        return false;
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);
        void onDrawerOpened(View drawerView);
        void onDrawerClosed(View drawerView);
        void onDrawerStateChanged(int newState);
    }
}
