/*
 * Stores two colours and switches the text colour when the navigator calls onSelected or
 * onDeselected; the index and count are ignored.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import navigator.PagerTitleView;

/**
 * A tab title of the indicator: a TextView coloured as selected or not.
 */
public class TabTitleView extends TextView implements PagerTitleView {
    private int normalColor, selectedColor;

    public TabTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setSingleLine();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    /**
     * The colour is only stored here and appears when onSelected runs. A colour never set stays 0,
     * which is transparent.
     */
    public void setSelectedColor(int color) { selectedColor = color; }

    @Override
    public void onSelected(int index, int totalCount) { setTextColor(selectedColor); }

    @Override
    public void onDeselected(int index, int totalCount) { setTextColor(normalColor); }
}
