/*
 * Holds a list of items for a RecyclerView and swaps in new lists, either with a full redraw or
 * with a DiffUtil result built from the subclass's computeDiff. The adapter keeps its own copy of
 * the list, because the constructors and both update paths copy the incoming list, so later edits
 * to a caller's list do not reach the adapter. Subclasses supply the view holders and the binding,
 * since onBindViewHolder here does nothing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters;

import android.app.Activity;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DiffListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> items;

    public Activity activity;
    /**
     * Set once from ListUtils.isLargeScreen when an Activity is given; it stays false with the
     * no-argument constructor.
     */
    public boolean tabletMode;

    public DiffListAdapter() {
    }

    public DiffListAdapter(Activity activity) {
        this();
        this.activity = activity;
        this.tabletMode = ListUtils.isLargeScreen(activity);
    }

    public DiffListAdapter(Activity activity, List<T> items) {
        this(activity);
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Used when no diff callback is available, so the whole view is redrawn; a null list leaves
     * the adapter empty but not null.
     */
    private void replaceItems(List<T> newItems) {
        newItems = newItems == null ? null : new ArrayList<>(newItems);
        if (items != null) {
            items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        if (newItems != null) {
            this.items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public abstract DiffUtil.Callback computeDiff(List<T> oldItems, List<T> newItems);

    public List<T> getItems() {
        return items;
    }

    public void refresh() {
        submitList(items);
    }

    /**
     * The diff is calculated before items is cleared, because computeDiff was handed the live
     * list. newItems is copied first because refresh passes items itself, which clear would
     * otherwise empty before addAll. A null newItems with a non-null callback changes nothing.
     */
    public void submitList(List<T> newItems) {
        DiffUtil.Callback diffCallback = computeDiff(items, newItems);
        if (diffCallback == null) {
            replaceItems(newItems);
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        if (newItems != null) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            newItems = new ArrayList<>(newItems);
            items.clear();
            items.addAll(newItems);
            diffResult.dispatchUpdatesTo(this);
        }
    }
}
