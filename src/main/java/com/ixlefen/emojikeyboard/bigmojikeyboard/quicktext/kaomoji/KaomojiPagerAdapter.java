/*
 * Supplies one ViewPager page per kaomoji category, each holding a wrapping flexbox RecyclerView
 * backed by a KaomojiFlowAdapter. Page views are built lazily and cached by position in pageViews.
 * A page removed by destroyItem is therefore reattached, not rebuilt, when the pager asks for it
 * again. All pages share the same history, palette and input method.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class KaomojiPagerAdapter extends PagerAdapter {
    private Context context;
    private List<KaomojiCategory> categories;
    private LayoutInflater inflater;
    /**
     * Cache of inflated pages indexed by category position; null means not built yet.
     */
    private View[] pageViews;
    private KaomojiHistory history;
    private BESettingPalettesViewParam palette;
    private LatinIME latinIme;


    public KaomojiPagerAdapter(Context context, KaomojiHistory history, List<KaomojiCategory> categories, BESettingPalettesViewParam palette, LatinIME latinIme) {
        this.categories = categories;
        this.history = history;
        this.context = context;
        this.palette = palette;
        this.latinIme = latinIme;
        // The cache is sized once from the category count. instantiateItem indexes it by position,
        // so the category list must not grow after construction.
        pageViews = new View[categories.size()];
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the caller's category list itself, not a copy, and drops every cached page, so
     * getCount then reports zero.
     */
    public void clear() {
        categories.clear();
        for (int i = 0; i < pageViews.length; i++) {
            pageViews[i] = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in pageViews so instantiateItem can reuse it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategoryName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Check if this page is already created
        View pageView = pageViews[position];
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.be_quick_text_kaomoji_item, container, false);
            RecyclerView recyclerView = pageView.findViewById(R.id.flow_recycler_view);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            // ROW with WRAP lays kaomoji left to right and breaks onto new lines. STRETCH makes
            // the items in one line share that line's height.
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setAlignItems(AlignItems.STRETCH);
            recyclerView.setLayoutManager(layoutManager);
            KaomojiFlowAdapter adapter = new KaomojiFlowAdapter(context, categories.get(position).getValues(), history, palette, latinIme);
            recyclerView.setAdapter(adapter);
            pageViews[position] = pageView;
        }
        // A cached view was detached in destroyItem before the pager asks for it again, so it has
        // no parent when it is added here.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity check is
        // enough.
        return view == object;
    }

}
