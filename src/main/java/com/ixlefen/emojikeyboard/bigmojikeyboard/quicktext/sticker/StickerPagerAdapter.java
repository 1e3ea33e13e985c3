/*
 * Supplies sticker pages to a ViewPager. Page 0 is a grid of recent and personal stickers driven
 * by StickerGridAdapter, and each later page shows one pack through StickerFlowAdapter. The
 * constructor reads history, makes sure StickerStore folders are loaded, then builds the flat item
 * list that page 0 displays. Pages are built once per position and kept in pageViews, so
 * instantiateItem reuses a cached view after destroyItem has detached it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.settings.StickerStore;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {

    private LatinIME ime;

    private Context context;

    private List<StickerAddOn> packs;

    /**
     * One slot per page, sized packs.size() + 1 at construction.
     */
    private View[] pageViews;

    private LayoutInflater inflater;

    /**
     * Read from history once in the constructor; buildItems uses this snapshot.
     */
    private List<StickerHistoryItem> recent;

    private StickerHistory history;

    private int color;

    /**
     * Rows for page 0. buildItems assigns a new list, so a page that is already built keeps the
     * list it was given.
     */
    private List<StickerListItem> items;

    public StickerPagerAdapter(Context context, StickerHistory history,
                               List<StickerAddOn> packs, LatinIME ime, int color) {
        this.packs = packs;
        this.history = history;
        this.context = context;
        this.ime = ime;
        this.color = color;
        pageViews = new View[packs.size() + 1];
        inflater = LayoutInflater.from(context);

        recent = history.getHistory();
        // buildItems reads StickerStore.folderFiles, so folders are loaded first when none are
        // present.
        if (StickerStore.folderFiles == null || StickerStore.folderFiles.size() == 0) {
            StickerStore.loadAllFolders(this.context);
        }
        buildItems();
    }

    /**
     * Empties the packs list passed in by the caller and drops the cached pages; getCount then
     * reports 1, while pageViews keeps its length.
     */
    public void clear() {
        packs.clear();
        for (int i = 0; i < pageViews.length; i++) {
            pageViews[i] = null;
        }
    }

    public void buildItems() {
        items = new ArrayList<>();
        // 最近使用
        if (!recent.isEmpty()) {
            // Sticker Title
            StickerListItem title = new StickerListItem();
            title.path = context.getString(R.string.melons_recent_record);
            // In StickerGridAdapter, type 1 is a full-width title and type 0 is a sticker cell.
            title.viewType = 1;
            items.add(title);
            // 最近表情
            for (StickerHistoryItem item : recent) {
                StickerListItem stickerListItem = new StickerListItem();
                stickerListItem.path = item.path;
                stickerListItem.id = item.id;
                stickerListItem.name = item.name;
                stickerListItem.viewType = 0;
                items.add(stickerListItem);
            }
        }
        // 个人创建表情
        // Sticker Title
        StickerListItem title = new StickerListItem();
        title.path = context.getString(R.string.add_sticker_title);
        title.viewType = 1;
        items.add(title);
        ArrayList<String> personalList = StickerStore.folderFiles.get("1000");
        boolean addFlag = false;
        for (Object object : personalList) {
            String name = object.toString();
            String path = name.replace("file:///", "");
            File file = new File(path);
            if (file.exists()) {
                addFlag = true;
                StickerListItem stickerListItem = new StickerListItem();
                stickerListItem.path = path;
                stickerListItem.viewType = 0;
                items.add(stickerListItem);
            }
        }
        StickerListItem item;
        // With no existing personal sticker, a full-width prompt (type 2) is added; otherwise a
        // single add tile (type 3) follows the stickers.
        if (!addFlag) {
            item = new StickerListItem();
            item.viewType = 2;
        } else {
            item = new StickerListItem();
            item.viewType = 3;
        }
        items.add(item);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // This only detaches the view; its entry in pageViews stays for reuse.
        container.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return packs.size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached page is attached again as it is, without rebuilding its adapter.
        View view = pageViews[position];
        if (view == null) {
            StickerAddOn addOn;
            RecyclerView.Adapter adapter;
            if (position == 0) {
                view = inflater.inflate(R.layout.be_quick_text_sticker_item, container, false);
                RecyclerView flow = view.findViewById(R.id.flow_recycler_view);
                int grids = 5;
                try {
                    // The grid uses 4 columns in portrait and 7 in landscape; 5 applies only if
                    // reading the configuration throws.
                    grids = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 7 : 4;
                } catch (Exception ex) {
                    // ignore
                }
                final GridLayoutManager layoutManager = new GridLayoutManager(context, grids);

                final StickerGridAdapter gridAdapter = new StickerGridAdapter(context, items, ime, color, grids);
                adapter = gridAdapter;
                // Titles and the type 2 prompt span the whole row; sticker cells and the type 3
                // add tile take one column.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = gridAdapter.getItemViewType(position);
                        if (viewType == 1 || viewType == 2) {
                            return layoutManager.getSpanCount();
                        }
                        return 1;
                    }
                });
                flow.setLayoutManager(layoutManager);
            } else {
                // Later pages map to packs by position - 1; for example, page 3 shows
                // packs.get(2).
                addOn = packs.get(position - 1);

                view = inflater.inflate(R.layout.be_quick_text_sticker_item, container, false);
                RecyclerView flow = view.findViewById(R.id.flow_recycler_view);
                int grids = 5;
                try {
                    // Pack pages use 6 columns in landscape instead of 7.
                    grids = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4;
                } catch (Exception ex) {
                    // ignore
                }
                flow.setLayoutManager(new GridLayoutManager(context, grids));
                // The flow adapter gets the pack's stickers, the shared history, the pack id and
                // its enabled state.
                adapter = new StickerFlowAdapter(context, addOn.getStickerPack().getStickers(),
                        history, ime, addOn.getStickerPack().getId(), addOn.isEnabled(), grids);
            }
            ((RecyclerView) view.findViewById(R.id.flow_recycler_view)).setAdapter(adapter);
            pageViews[position] = view;
        }
        // The view is attached on every call, including cached views, which works because
        // destroyItem removed it first.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page object returned by instantiateItem is the view itself.
        return (view == obj);
    }
}
