/*
 * Supplies one ViewPager page per emoji group, each a seven-column RecyclerView grid driven by an
 * EmojiRecyclerAdapter. Pages are built on first request and cached by position, so destroyItem
 * only detaches a view and a later instantiateItem reattaches the same one. release tears the
 * cache down and dismisses each built grid's quick-text popup.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.emoji.BEQuickTextKey;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {
    private List<List<Emoji>> emojiGroups;
    private LayoutInflater inflater;
    private RecyclerView[] recyclerViews;
    private EmojiHistoryStore listener;
    private Context context;
    private Context adapterContext;
    private BESettingPalettesViewParam paletteParams;
    private LatinIME latinIme;
    private List<BEQuickTextKey> quickTextKeys;

    public EmojiPagerAdapter(Context context,
                             Context adapterContext,
                             EmojiHistoryStore listener,
                             List<List<Emoji>> emojiGroups,
                             LatinIME latinIme,
                             BESettingPalettesViewParam paletteParams,
                             List<BEQuickTextKey> quickTextKeys) {
        this.emojiGroups = emojiGroups;
        this.listener = listener;
        this.context = context;
        this.paletteParams = paletteParams;
        this.latinIme = latinIme;
        this.adapterContext = adapterContext;
        this.quickTextKeys = quickTextKeys;
        // The cache is sized once here from the group count; a group added to the list afterwards
        // has no slot in the array.
        recyclerViews = new RecyclerView[emojiGroups.size()];
        inflater = LayoutInflater.from(context);

    }

    public void release() {
        // Clears the caller's own list, so getCount returns zero afterwards.
        emojiGroups.clear();
        for (int i = 0, n = recyclerViews.length; i < n; i++) {
            RecyclerView item = recyclerViews[i];
            if (item != null) {
                // The cast holds because instantiateItem sets an EmojiRecyclerAdapter on every
                // view it caches.
                EmojiRecyclerAdapter adapter = (EmojiRecyclerAdapter) item.getAdapter();
                adapter.dismissQuickTextPopup();
            }
            recyclerViews[i] = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return emojiGroups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView view = recyclerViews[position];
        if (view == null) {
            view = (RecyclerView) inflater.inflate(R.layout.be_quick_text_kaomoji_item, container, false);
            view.setLayoutManager(new GridLayoutManager(context, 7));
            // quickTextKeys is indexed by the same position as emojiGroups, so it needs at least
            // as many entries; each page gets the resource mapping of the key at its position.
            view.setAdapter(new EmojiRecyclerAdapter(context, adapterContext, emojiGroups.get(position), listener, paletteParams,
                    latinIme, quickTextKeys.get(position).getResourceMapping()));
            recyclerViews[position] = view;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
