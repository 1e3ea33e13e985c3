package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pages are prebuilt views held in a list. Each view is also its own page object.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;

    public ViewPagerAdapter() {
        views = new ArrayList<View>();
    }

    /**
     * Add View to ViewPager.
     *
     * @param v The View to be added.
     * @return The position of the View that was added.
     */
    public int addView(View v) {
        return insertView(v, views.size());
    }

    /**
     * Insert a View to ViewPager
     *
     * @param v        The View to be inserted.
     * @param position The position to insert at.
     * @return The position of the View that was inserted.
     */
    public int insertView(View v, int position) {
        // position must lie in 0..getCount(), otherwise the list throws. The pager is not notified
        // here.
        views.add(position, v);
        return position;
    }

    /**
     * Get a View by position.
     *
     * @param position The position of the View.
     * @return The View at that position.
     */
    public View getView(int position) {
        return views.get(position);
    }

    /**
     * Remove a View from ViewPager. This method needs a ViewPager parameter. To change
     * ViewPager internal state, it has to remove the adapter and then add it back.
     *
     * @param pager    The ViewPager.
     * @param position The position to be removed
     * @return The position of the View that was removed.
     */
    public int removeView(ViewPager pager, int position) {
        // The adapter is detached before the view leaves the list, so destroyItem still
        // finds every view; setting it again refreshes the pager.
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);

        return position;
    }

    /**
     * Remove a View from ViewPager
     *
     * @param pager    The ViewPager the holds the view
     * @param layout   The View to be removed
     * @return The position of the View that was removed.
     */
    public int removeViewFromPager(ViewPager pager, View layout){
        // layout must be in the list. Otherwise indexOf gives -1 and the removal throws.
        return removeView(pager, views.indexOf(layout));
    }

    /**
     * Get ViewPager current items count
     *
     * @return The number of views.
     */
    public int getCount() {
        return views.size();
    }

    /**
     * Returns the view's index in the list, or POSITION_NONE if it is no longer there.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // POSITION_NONE makes the pager drop a page whose view was removed rather than keep it at
        // a stale index.
        return index == -1 ? POSITION_NONE : index;
    }

    /**
     * Adds the view at the given position to the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    /**
     * Removes the view at the given position from the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, not by object, so the list must not have shifted
        // since the page was created.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // object.
        return view == object;
    }
}
