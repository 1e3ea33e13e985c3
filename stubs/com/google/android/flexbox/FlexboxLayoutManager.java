// Stand-in for Google's FlexboxLayoutManager (not served here): lays items left to right and wraps them into new
// lines; a line's spare width goes to items with flex grow, and STRETCH gives them the line's height.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexWrap = FlexWrap.WRAP, alignItems = AlignItems.STRETCH;

    public FlexboxLayoutManager(Context context) { }

    /** Rows only: the app asks for FlexDirection.ROW. */
    public void setFlexDirection(int flexDirection) { }
    public void setFlexWrap(int flexWrap) { this.flexWrap = flexWrap; }
    public void setAlignItems(int alignItems) { this.alignItems = alignItems; }

    @Override protected boolean vertical() { return true; }

    @Override
    protected int[] fill(int widthSpec, int heightSpec) {
        int w = sizeOf(widthSpec), avail = w < 0 ? Integer.MAX_VALUE : w - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop(), used = 0, widest = 0;
        List<View> line = new ArrayList<>();
        List<Rect> insets = new ArrayList<>();
        for (int i = 0; i <= getChildCount(); i++) {
            View c = i < getChildCount() ? getChildAt(i) : null;
            Rect in = c == null ? null : measureItem(c, w < 0 ? -1 : avail, -1);
            int cw = c == null ? 0 : c.getMeasuredWidth() + in.left + in.right;
            // With NOWRAP, an overflowing line keeps its items at their measured widths here,
            // while FlexboxLayoutManager shrinks them by flex shrink (1 by default).
            if (c == null || (flexWrap != FlexWrap.NOWRAP && !line.isEmpty() && used + cw > avail)) {
                widest = Math.max(widest, used);
                y += layoutLine(line, insets, y, w < 0 ? used : avail);
                line.clear(); insets.clear(); used = 0;
            }
            if (c != null) { line.add(c); insets.add(in); used += cw; }
        }
        return new int[]{w < 0 ? widest + getPaddingLeft() + getPaddingRight() : w, y + getPaddingBottom()};
    }

    /** Places one line at y; returns its height. */
    private int layoutLine(List<View> line, List<Rect> insets, int y, int avail) {
        int used = 0, height = 0;
        float grow = 0;
        for (int i = 0; i < line.size(); i++) {
            Rect in = insets.get(i);
            used += line.get(i).getMeasuredWidth() + in.left + in.right;
            height = Math.max(height, line.get(i).getMeasuredHeight() + in.top + in.bottom);
            grow += flexGrow(line.get(i));
        }
        int extra = Math.max(0, avail - used), x = getPaddingLeft();
        for (int i = 0; i < line.size(); i++) {
            View c = line.get(i);
            Rect in = insets.get(i);
            int cw = c.getMeasuredWidth() + (grow > 0 ? (int) (extra * flexGrow(c) / grow) : 0);
            int ch = alignItems == AlignItems.STRETCH ? height - in.top - in.bottom : c.getMeasuredHeight();
            if (cw != c.getMeasuredWidth() || ch != c.getMeasuredHeight())
                c.measure(View.MeasureSpec.makeMeasureSpec(cw, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ch, View.MeasureSpec.EXACTLY));
            place(c, x + in.left, y + in.top);
            x += cw + in.left + in.right;
        }
        return height;
    }

    private static float flexGrow(View c) {
        return c.getLayoutParams() instanceof LayoutParams ? ((LayoutParams) c.getLayoutParams()).flexGrow : 0f;
    }

    @Override public boolean checkLayoutParams(ViewGroup.LayoutParams lp) { return lp instanceof LayoutParams; }
    @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() { return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }
    @Override public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) { return new LayoutParams(c, attrs); }
    @Override public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private float flexGrow;
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(ViewGroup.MarginLayoutParams source) { super(source); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
        public void setFlexGrow(float flexGrow) { this.flexGrow = flexGrow; }
    }
}
