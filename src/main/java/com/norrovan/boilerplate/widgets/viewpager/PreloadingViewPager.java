/*
 * Wraps a ViewPager so that an adapter of type PreloadPagerAdapter is told which pages sit around
 * the one currently selected. setAdapter hands the pager to such an adapter and registers a
 * PageChangeListener. On each selection, that listener asks the adapter to preload the two pages
 * on each side, reports the shown page, and then reports the page that was left. Touch
 * interception is wrapped so that an IllegalArgumentException from the base pager is absorbed
 * instead of propagated.
 */
package com.norrovan.boilerplate.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrovan.boilerplate.utils.Logger;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import preload.PreloadPagerAdapter;

public class PreloadingViewPager extends ViewPager implements Logger
{
    public PreloadingViewPager(final Context context)
    {
        super(context);
        init();
    }

    public void init()
    {

    }

    public PreloadingViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Each logging method tags its message with this class's simple name before forwarding it to
     * AppUtils.
     */
    @Override
    public void log(String string)
    {
        AppUtils.logEvent(getClass().getSimpleName(), string);
    }

    @Override
    public void logError(String string)
    {
        AppUtils.logInfoWithArgs(getClass().getSimpleName(), string);
    }

    @Override
    public void logWarning(String string)
    {
        AppUtils.logErrorWithArgs(getClass().getSimpleName(), string);
    }

    /**
     * If the base pager throws IllegalArgumentException while deciding, returning false lets the
     * event continue to the child instead of crashing the touch dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException ex)
        {
            return false;
        }
    }

    /**
     * Only a PreloadPagerAdapter gets wired up; for any other adapter, this behaves like a plain
     * ViewPager. Each such call registers one more listener.
     */
    @Override
    public void setAdapter(final PagerAdapter adapter)
    {
        super.setAdapter(adapter);
        if (adapter instanceof PreloadPagerAdapter)
        {
            ((PreloadPagerAdapter) adapter).setViewPager(this);
            addOnPageChangeListener(new PageChangeListener());
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        /**
         * A value of -1 means no page has been selected yet, so the first selection reports no
         * page as left.
         */
        public int previousPosition = -1;

        public PageChangeListener() {}


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        /**
         * Neighbour indices are passed without bounds checks, so at position 0 the adapter
         * receives -2 and -1 and must ignore out-of-range values itself. The new page is reported
         * as shown before the old one is reported as left.
         */
        @Override
        public void onPageSelected(int position)
        {

            if (getAdapter() instanceof PreloadPagerAdapter)
            {
                final PreloadPagerAdapter preloadPagerAdapter = (PreloadPagerAdapter) getAdapter();
                preloadPagerAdapter.preloadTwoBefore(position - 2);
                preloadPagerAdapter.preloadBefore(position - 1);
                preloadPagerAdapter.onPageShown(position);
                preloadPagerAdapter.preloadAfter(position + 1);
                preloadPagerAdapter.preloadTwoAfter(position + 2);

                if (previousPosition != -1 && position != previousPosition)
                {
                    preloadPagerAdapter.onPageLeft(previousPosition);
                }
                this.previousPosition = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }
}
