/*
 * Wires the two with one static call: the listener captures the indicator, and each call adds one
 * more listener to the pager.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Feeds a ViewPager's page events to a BEMagicIndicator.
 */
public class ViewPagerHelper {
    public static void bind(final BEMagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                indicator.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }
}
