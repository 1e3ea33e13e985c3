// Stand-in for ChipCloud's FlowLayout (com.adroitandroid.chipcloud, not on Maven Central): lays its children
// out in rows that wrap, with minimum horizontal and vertical spacing, each row aligned by its Gravity.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    public enum Gravity { LEFT, RIGHT, CENTER, STAGGERED }

    protected Gravity gravity = Gravity.LEFT;
    protected int minHorizontalSpacing, verticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthSpec);
        int avail = width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowH = 0, maxW = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            measureChild(c, widthSpec, heightSpec);
            if (x > 0 && x + c.getMeasuredWidth() > avail) {
                y += rowH + verticalSpacing;
                x = 0;
                rowH = 0;
            }
            x += c.getMeasuredWidth() + minHorizontalSpacing;
            maxW = Math.max(maxW, x - minHorizontalSpacing);
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
        int w = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY ? width : maxW + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(w, resolveSize(y + rowH + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int avail = r - l - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop(), start = 0;
        while (start < getChildCount()) {
            int end = start, rowW = 0, rowH = 0;
            for (; end < getChildCount(); end++) {
                View c = getChildAt(end);
                if (c.getVisibility() == GONE) continue;
                int add = (rowW > 0 ? minHorizontalSpacing : 0) + c.getMeasuredWidth();
                if (rowW > 0 && rowW + add > avail) break;
                rowW += add;
                rowH = Math.max(rowH, c.getMeasuredHeight());
            }
            int x = getPaddingLeft() + (gravity == Gravity.RIGHT ? avail - rowW : gravity == Gravity.CENTER ? (avail - rowW) / 2 : 0);
            for (int i = start; i < end; i++) {
                View c = getChildAt(i);
                if (c.getVisibility() == GONE) continue;
                c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
                x += c.getMeasuredWidth() + minHorizontalSpacing;
            }
            y += rowH + verticalSpacing;
            start = Math.max(end, start + 1);
        }
    }
}
