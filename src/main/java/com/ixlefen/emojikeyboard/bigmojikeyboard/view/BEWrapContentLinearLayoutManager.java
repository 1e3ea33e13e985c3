/*
 * Differs from LinearLayoutManager only in onLayoutChildren. The constructor passes orientation
 * and direction straight through unchanged.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists whose data changes under a pending layout (sticker search
 * results): an inconsistency is dropped for that pass instead of crashing.
 */
public class BEWrapContentLinearLayoutManager extends LinearLayoutManager {

    public BEWrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is swallowed, leaving that pass without laid-out
        // children. Every other exception still propagates to RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the adapter changed during this pass; the next layout shows the new data
        }
    }
}
