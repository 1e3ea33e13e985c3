/*
 * Adapter that lets differently shaped DrawerItem subclasses share one RecyclerView. Each distinct
 * item class gets a view-type number, and the first item seen of that class serves as the
 * prototype that creates holders for the type. Binding is delegated to the item at each position.
 * Each holder keeps a link back to the adapter, so a tap on its row is forwarded as a position to
 * the registered OnItemClickListener.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.drawer;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private List<DrawerItem> items;
    /**
     * Maps each item class to its view-type number.
     */
    private Map<Class<? extends DrawerItem>, Integer> itemTypeIndex;
    /**
     * View-type number to the first item of that class, used only to create holders.
     */
    private SparseArray<DrawerItem> prototypesByType;
    private OnItemClickListener itemClickListener;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
        itemTypeIndex = new HashMap<>();
        prototypesByType = new SparseArray<>();
        indexItemTypes();
    }

    /**
     * Types are numbered in order of first appearance: items [OptionItem, SpaceItem, OptionItem]
     * give OptionItem 0 and SpaceItem 1. The mapping is built only here, from the constructor's
     * list.
     */
    private void indexItemTypes() {
        int index = 0;
        for (DrawerItem item : items) {
            if (!itemTypeIndex.containsKey(item.getClass())) {
                itemTypeIndex.put(item.getClass(), index);
                prototypesByType.put(index, item);
                index++;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DrawerItem item = prototypesByType.get(viewType);
        // Any item of the class can create the holder; the row's own item fills it in
        // onBindViewHolder.
        DrawerAdapter.ViewHolder holder = item.createViewHolder(parent);
        // Links the holder to this adapter, which its onClick depends on.
        DrawerAdapter.ViewHolder.attachAdapter(holder, this);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        DrawerItem item = items.get(position);
        // Unboxes the map entry, so each item's class must have been indexed by indexItemTypes.
        return itemTypeIndex.get(item.getClass());
    }

    @Override
    public void onBindViewHolder(DrawerAdapter.ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Ignored when no listener is set; the adapter does not consult DrawerItem.isClickable.
     */
    public void dispatchItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DrawerAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            this.adapter.dispatchItemClick(getAdapterPosition());
        }

        public static DrawerAdapter attachAdapter(final ViewHolder holder, final DrawerAdapter adapter) {
            holder.adapter = adapter;
            return adapter;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
