/*
 * Keeps an ordered list of views, and each page index is that view's position in the list. Since
 * the page object is the view itself, isViewFromObject compares by identity and getItemPosition
 * looks the view up by identity. Removing a page detaches and reattaches the adapter so the pager
 * rebuilds against the new list.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pager adapter over a list of prebuilt views. Each page's object is the view itself.
 */
public class EmojiArtPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<>();

    public int addView(View v) {
        // Appends at the end and returns the new view's index.
        return addView(v, views.size());
    }

    /**
     * position must lie between 0 and the current size, or ArrayList throws.
     */
    public int addView(View v, int position) {
        views.add(position, v);
        return position;
    }

    public int addPage(View v, int position) {
        // Same as addView with a position.
        return addView(v, position);
    }

    public View getView(int position) {
        View v = views.get(position);
        return v;
    }

    public int removeView(ViewPager pager, View v) {
        // A view that is not in the list gives index -1, and the removal then throws.
        return removeView(pager, views.indexOf(v));
    }

    // Detaches the adapter while removing so the pager rebuilds its pages
    public int removeView(ViewPager pager, int position) {
        // If position is invalid, remove throws and the pager is left with no adapter.
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);
        return position;
    }

    //    Returns the number of views
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Takes the view out of the container but keeps it in the list, so instantiateItem can add
        // it back later.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // Views no longer in the list report POSITION_NONE, so the pager drops their pages.
        return index == -1 ? POSITION_NONE : index;
    }

//    Instantiate the View

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // The view must have no parent at this point; Android's ViewGroup throws if it is still
        // attached elsewhere.
        container.addView(v);
        return v;
    }
}
