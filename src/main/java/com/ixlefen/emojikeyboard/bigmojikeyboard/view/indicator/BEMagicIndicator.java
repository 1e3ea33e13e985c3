/*
 * Hosts a single navigator child at a time. Page events that arrive before setNavigator are
 * dropped.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.buildins.commonnavigator.CommonNavigator;

/**
 * The app's tab indicator view: holds a navigator and passes the pager's page events on to it.
 */
public class BEMagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public BEMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        // Replaces any earlier navigator's view, so only the current navigator is shown and fed
        // events.
        removeAllViews();
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pixel offset is not passed on; the navigator works from the fractional offset alone.
        if (navigator != null) navigator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }
}
