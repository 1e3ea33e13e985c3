/*
 * Contract for adapters that create a RecyclerView view holder for a parent and bind it without a
 * position.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view.expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ExpandableAdapter2 {
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder);
}
