/*
 * build() recreates the whole view tree from the adapter whenever the adapter or the adjust mode
 * is set. Page events then reach onPageScrolled and onPageSelected, which recolour the titles,
 * move the indicator and scroll the row. selected survives a rebuild, so the new titles show the
 * same page.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import navigator.NavigatorAdapter;
import navigator.PagerIndicator;
import navigator.PagerTitleView;

/**
 * A horizontally scrolling row of the adapter's tab titles with its indicator drawn over them;
 * keeps the selected tab in view.
 */
public class CommonNavigator extends FrameLayout {
    private final List<View> titleViews = new ArrayList<>();
    private NavigatorAdapter adapter;
    private PagerIndicator indicator;
    private boolean adjustMode;
    /**
     * Fraction of the navigator's width where the selected tab's centre is placed; 0.5 centres it.
     */
    private float scrollPivotX = 0.5f;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        build();
    }

    public void setScrollPivotX(float pivot) { scrollPivotX = pivot; }

    private void build() {
        removeAllViews();
        titleViews.clear();
        if (adapter == null) return;
        LinearLayout titles = new LinearLayout(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = (View) adapter.getTitleView(getContext(), i);
            // In adjust mode each title gets width 0 and weight 1, so they share the width
            // equally. Otherwise each title wraps its content and the row may be wider than the
            // view (-1 is MATCH_PARENT, -2 is WRAP_CONTENT).
            titles.addView(v, adjustMode ? new LinearLayout.LayoutParams(0, -1, 1f) : new LinearLayout.LayoutParams(-2, -1));
            titleViews.add(v);
        }
        FrameLayout container = new FrameLayout(getContext());
        container.addView(titles, new LayoutParams(adjustMode ? -1 : -2, -1));
        indicator = adapter.getIndicator(getContext());
        // Added after the titles so it draws over them. An indicator that is not a View still
        // receives scroll events but is not shown.
        if (indicator instanceof View) container.addView((View) indicator, new LayoutParams(-1, -1));
        if (adjustMode) {
            addView(container, new LayoutParams(-1, -1));
        } else {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.setFillViewport(true);
            scroll.addView(container, new LayoutParams(-2, -1));
            addView(scroll, new LayoutParams(-1, -1));
        }
        // Posted so the selection is applied after the new titles are laid out and their positions
        // are known for scrolling.
        post(() -> onPageSelected(selected));
    }

    public void onPageScrolled(int position, float offset) {
        if (indicator != null) indicator.onPageScrolled(position, offset, titleViews);
    }

    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titleViews.size(); i++) {
            // Every title view must implement PagerTitleView, or this cast throws.
            PagerTitleView t = (PagerTitleView) titleViews.get(i);
            if (i == position) t.onSelected(i, titleViews.size()); else t.onDeselected(i, titleViews.size());
        }
        onPageScrolled(position, 0);
        if (position < titleViews.size() && getChildAt(0) instanceof HorizontalScrollView) {
            // Scrolls so the tab's centre lands at scrollPivotX of the width. For example, a tab
            // at left 300 with width 100, in a 400 px navigator with pivot 0.5, gives 300 + 50 −
            // 200 = 150.
            View v = titleViews.get(position);
            ((HorizontalScrollView) getChildAt(0)).smoothScrollTo((int) (v.getLeft() + v.getWidth() / 2f - getWidth() * scrollPivotX), 0);
        }
    }
}
